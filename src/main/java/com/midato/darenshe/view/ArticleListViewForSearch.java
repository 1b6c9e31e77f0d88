/*
 * Shows paged article search results for the keyword in currentKeyword, which comes from
 * SearchView, fetching 20 per request through searchArticles. reloadData starts a fresh search
 * from page 0, and the list's refresh and load-more callbacks fetch again or move on to the next
 * page. blogPage, the last page received, sets the next page number, and isLoading blocks a new
 * request while one is open. Each request records its keyword, so an answer that comes back after
 * the keyword changed is not shown.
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
import com.midato.darenshe.adapter.ArticleListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.listener.SearchView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ArticleListViewForSearch extends SearchView implements  OnLoadMoreListener,OnRefreshListener{
    private LRecyclerView recyclerView;
    private ArticleListAdapter adapter;
    private List<Blog> blogList = new ArrayList<>();
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;

    private boolean isLoading;


    /**
     * Both constructors call init, so the list and layouts exist before reloadData can be called.
     */
    public ArticleListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    @Override
    public void reloadData() {
        // Shows the loading layout and hides any earlier no-data notice before the new search;
        // onCompleted or onError hides the loading layout again.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.article_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new ArticleListAdapter(getContext(),blogList);

        LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }




    public void loadData(final boolean isRefresh){
        isLoading = true;
        if(isRefresh){
            blogPage = null;
        }
        // Example: with page 0 held the request is for page 1; reloadData and onRefresh clear
        // blogPage first, so they ask for page 0.
        int page = 0;
        if(blogPage!=null){
            page = blogPage.getNumber()+1;
        }
        // Captured when the request starts so onNext can compare it with currentKeyword when the
        // answer comes back.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchArticles(page,20,currentKeyword,new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Called only after a stream ends without error, so onError hides the loading
                // layout itself.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                // Ends the list's refresh or load-more state so another attempt can start.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                // A late answer for an earlier keyword is dropped.
                if(!TextUtils.equals(keyword, currentKeyword)) return;
                recyclerView.refreshComplete(20);
                // Uses the search's total count, not this page's size, to show or hide the no-data
                // layout.
                if(blogPage.getTotalElements()==0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                ArticleListViewForSearch.this.blogPage = blogPage;
                // Clearing here rather than when the request starts keeps old results visible
                // until new ones arrive.
                if(isRefresh) blogList.clear();
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                // Cleared only after the list and adapter are updated.
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if(!isLoading) {
            // With no page held (a failed load or refresh), it loads again from page 0.
            if(blogPage!=null&&blogPage.isLastPage()){
                // The last page is already held, so no request is made and the list is told there
                // is nothing more.
                recyclerView.setNoMore(true);
            }else{
                loadData(blogPage==null);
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
