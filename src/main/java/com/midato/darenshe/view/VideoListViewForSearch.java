/*
 * Shows video search results for the keyword held by the SearchView base class, loading pages of
 * 20 and appending them to a list that the VideoListAdapter reads. reloadData starts a fresh
 * search, and refresh and load-more reuse the same loadData path. blogPage decides the next page
 * number, and isLoading keeps requests from overlapping. Each request remembers the keyword it was
 * sent with, so a result that arrives after the keyword has changed is ignored.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.VideoListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.listener.SearchView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 视频搜索列表View
 */
public class VideoListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener
{
    private LRecyclerView recyclerView;
    private VideoListAdapter adapter;
    private List<Blog> blogList=new ArrayList<>();
    private Page<Blog> blogPage;
    private boolean isLoading;
    private View noDataLayout;
    private View loadingLayout;

    /**
     * Both constructors inflate the list, so its views exist before reloadData is called.
     */
    public VideoListViewForSearch(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void reloadData() {
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.article_listview,this);
        recyclerView=(LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new VideoListAdapter(getContext(),blogList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout=findViewById(R.id.noDataLayout);
        loadingLayout=findViewById(R.id.loadingLayout);
    }

    /**
     * 加载数据
     */
    public void loadData(final boolean isRefresh){
        isLoading = true;
        if(isRefresh){
            // Forgetting the held page makes a new keyword start at page 0 instead of continuing
            // the previous keyword's numbering.
            blogPage = null;
        }
        int page=0;
        if(blogPage != null){
            page = blogPage.getNumber()+1;
        }
        // Captured in a final local so onNext can compare the keyword this request used with the
        // one current when the answer arrives.
        final String keyword = currentKeyword;
        // Same paging as the plain video list: the page after the held one, 20 items per page.
        ApiManager.getInstance(getContext()).searchVideos(page,20,currentKeyword, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }
            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets the user retry through refresh or load-more.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                // A late answer for an earlier keyword is dropped.
                if(!TextUtils.equals(keyword, currentKeyword)) return;
                // Reports the finished request to the list with the same page size of 20 that was
                // requested.
                recyclerView.refreshComplete(20);
                if(blogPage.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                VideoListViewForSearch.this.blogPage = blogPage;
                // For a new search the previous results are removed first, so the new results
                // replace the old ones instead of extending them.
                if(isRefresh){
                    blogList.clear();
                }
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if(!isLoading){
            // With no page held (a failed load or refresh), it loads again from page 0.
            if(blogPage != null && blogPage.isLastPage()){
                recyclerView.setNoMore(true);
            }else{
                loadData(blogPage == null);
            }
        }
    }

    @Override
    public void onRefresh() {
        if(!isLoading){
            loadData(true);
        }
    }
}
