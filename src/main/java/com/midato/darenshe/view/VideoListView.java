/*
 * Shows a paged list of video blogs of one request type, loading the first page only when the view
 * is first selected. loadData asks ApiManager for a page of 20 items, and its subscriber appends
 * that page to blogList, which the VideoListAdapter reads, then notifies the list. The last page
 * received, kept in blogPage, decides which page number comes next and whether more pages exist.
 * The isLoading flag is set when a request starts and cleared in onNext or onError, so refresh and
 * load-more do not send a second request while one is pending.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.VideoListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class VideoListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener
    ,SelectableView{
    private LRecyclerView recyclerView;
    private VideoListAdapter adapter;
    /**
     * The adapter is given this same list object, so it is cleared and appended in place rather
     * than replaced.
     */
    private List<Blog> blogList=new ArrayList<>();
    /**
     * Last page received; null means the next request starts at page 0.
     */
    private Page<Blog> blogPage;
    private boolean isLoading;
    private int type=0;//请求视频列表时传入的类型
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Set as soon as the first load starts, so onSelected triggers only one automatic load even if
     * that load fails.
     */
    private boolean isInited=false;

    /**
     * Only this constructor calls init, so it is the one that inflates the list and stores the
     * type.
     */
    public VideoListView(Context context,int type) {
        super(context);
        this.type=type;
        init();
    }

    public VideoListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public void onSelected() {
        if(!isInited){//只加载一次
            loadData(false);
        }
    }

    /**
     * Inflates the layout into this view, attaches the adapter over blogList, registers this view
     * as refresh and load-more listener, then finds the empty and loading layouts that the
     * callbacks toggle.
     */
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
        isInited=true;
        isLoading = true;
        // Dropping the held page makes the request start again at page 0.
        if(isRefresh){
            blogPage = null;
        }
        int page=0;
        if(blogPage != null){
            // After page 2 has arrived, the next request asks for page 3.
            page = blogPage.getNumber()+1;
        }
        ApiManager.getInstance(getContext()).getVideoList(page,20, type,new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }
            @Override
            public void onError(Throwable e) {
                // blogPage is left untouched here, so a retry asks for the same page number.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e,getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(20);
                // The empty view shows only when the server reports no items at all, not when a
                // later page comes back empty.
                if(blogPage.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                VideoListView.this.blogPage = blogPage;
                // On refresh the old rows are dropped before the first page is added; otherwise
                // pages accumulate in order.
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
