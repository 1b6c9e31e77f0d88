/*
 * Shows a paged list of Blog items for one writer, fetched with
 * ApiManager.getCopybookListForWriter into an LRecyclerView. onSelected stores the writer id and
 * starts the first load only once. loadData asks for page 0 on refresh or the page after the last
 * one received, and its Subscriber appends to blogList, which the CopybookListAdapter was given,
 * then notifies the adapter. isLoading gates onLoadMore and onRefresh, and every request uses the
 * writerId held at the time it is made. Each constructor calls init, so the views exist before
 * onSelected.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.CopybookListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CopybookListViewForWriter extends LinearLayout implements OnLoadMoreListener, OnRefreshListener{

    private CopybookListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * Backing list given to the adapter in init; loadData changes it in place and then notifies
     * the adapter.
     */
    private List<Blog> blogList = new ArrayList<>();
    /**
     * Last page received; null before the first answer and when a refresh starts, which makes the
     * next request ask for page 0.
     */
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Null until onSelected sets it; a load started before then sends null as the writer id.
     */
    private Long writerId;

    /**
     * Set by the first loadData call, even one that later fails, so onSelected starts a load at
     * most once.
     */
    private boolean isInited = false;
    /**
     * True from the start of loadData until onNext or onError; onLoadMore and onRefresh do nothing
     * while it is set.
     */
    private boolean isLoading;

    public CopybookListViewForWriter(Context context) {
        super(context);
        init();
    }

    public CopybookListViewForWriter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopybookListViewForWriter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void onSelected(Long writerId) {
        // A later call only replaces the id; the list is not reloaded, and the new id is used by
        // the next refresh or load-more.
        this.writerId = writerId;
        if (!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.copybook_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CopybookListAdapter(getContext(), blogList);
        // Passes this view twice because it implements both listener interfaces, so scrolling and
        // pulling call onLoadMore and onRefresh.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh)
            blogPage = null;
        int page = 0;
        // Pages are zero-based: after page 0 arrives getNumber() is 0 and the next request is page
        // 1.
        if (blogPage != null)
            page += blogPage.getNumber()+1;
        // Asks for 20 items per page; the same 20 is passed to refreshComplete in the callbacks.
        ApiManager.getInstance(getContext()).getCopybookListForWriter(page, 20,writerId,  new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // RxJava calls onCompleted only after success, so onError hides the loading layout
                // as well.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets a later pull or scroll retry; the list keeps its old
                // items.
                isLoading =false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                recyclerView.refreshComplete(20);
                // The empty view follows the server's total count, not the size of this page.
                if (blogPage.getTotalElements() == 0)
                    noDataLayout.setVisibility(View.VISIBLE);
                else
                    noDataLayout.setVisibility(View.GONE);
                CopybookListViewForWriter.this.blogPage = blogPage;
                // isRefresh is the captured argument of loadData, so a refresh replaces the list
                // and a load-more appends to it.
                if (isRefresh)
                    blogList.clear();
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading =false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!isLoading){
            // On the last page the list is marked as having no more data and no request is made.
            if (blogPage != null && blogPage.isLastPage()){
                recyclerView.setNoMore(true);
            }else {
                // With no page received yet the load counts as a refresh, so the list is cleared
                // before the first page is added.
                loadData(blogPage == null);
            }

        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading){
            loadData(true);
        }
    }
}
