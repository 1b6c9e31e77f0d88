/*
 * Shows writers in one unpaged list, fetched the first time the view is selected and again on
 * pull-to-refresh. loadData asks ApiManager for the writers and passes the returned list to the
 * WriterListAdapter. Each load fetches the whole list in one answer, so load-more only tells the
 * list that there is nothing further. isLoading is set while a request is pending, so refresh does
 * not start a second one.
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
import com.midato.darenshe.adapter.WriterListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.WritersDto;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.List;

import rx.Subscriber;

public class WriterListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener
    ,SelectableView{
    private LRecyclerView recyclerView;
    private WriterListAdapter adapter;
    private boolean isLoading;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Set when the first load starts, so onSelected fetches automatically only once.
     */
    private boolean isInited=false;

    /**
     * Only this constructor calls init, and so only it builds the list and registers its
     * listeners.
     */
    public WriterListView(Context context) {
        super(context);
        init();
    }

    public WriterListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WriterListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WriterListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSelected() {
        if(!isInited){
            loadData(false);
        }
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.writer_listview,this);
        recyclerView=(LRecyclerView) findViewById(R.id.recyclerView);
        // Unlike the video lists, the adapter gets no list here; its data arrives later through
        // setWritersDtoList.
        adapter = new WriterListAdapter(getContext());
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
        ApiManager.getInstance(getContext()).getWritersList(new Subscriber<List<WritersDto>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }
            @Override
            public void onError(Throwable e) {
                // Cleared so that a later refresh can retry.
                WriterListView.this.isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e,getContext(),true);
            }

            @Override
            public void onNext(List<WritersDto> writersDtos) {
                recyclerView.refreshComplete(20);
                // An empty answer shows the empty view, and any non-empty answer hides it again.
                if(writersDtos.size() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else{
                    noDataLayout.setVisibility(GONE);
                }
                // The whole answer goes to the adapter in one call; there are no pages to append.
                adapter.setWritersDtoList(writersDtos);
                recyclerView.getAdapter().notifyDataSetChanged();
                WriterListView.this.isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Each load already fetches the full list at once, so load-more only switches on the
        // no-more state.
        if(!isLoading){
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        if(!isLoading){
            loadData(true);
        }
    }
}
