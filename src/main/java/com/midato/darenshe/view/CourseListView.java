/*
 * Shows a paged list of Blog items from ApiManager.getCourseList for one type in an LRecyclerView,
 * with the first request made only when onSelected is called. loadData asks for page 0 on a
 * refresh, or for the page after the last one received otherwise. Its Subscriber appends results
 * to blogList, which the CourseListAdapter was given, then notifies the adapter. isLoading keeps
 * onLoadMore and onRefresh from starting a request while one is running, and isInited keeps
 * onSelected from loading again once a load has begun. Only the (Context, int) constructor
 * inflates the layout and wires the list.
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
import com.midato.darenshe.adapter.CourseListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CourseListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView {

    private CourseListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * Backing list given to the adapter in init; loadData changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Blog> blogList = new ArrayList<>();
    /**
     * Last page received; null before the first answer and after a refresh starts, which makes the
     * next request ask for page 0.
     */
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Passed unchanged to getCourseList to choose what is fetched; stays 0 unless the (Context,
     * int) constructor sets it.
     */
    private int type = 0;
    /**
     * Set by the first loadData call, even one that later fails, so onSelected starts a load at
     * most once.
     */
    private boolean isInited = false;
    /**
     * True from the start of loadData until onNext or onError runs; onLoadMore and onRefresh do
     * nothing while it is set.
     */
    private boolean isLoading;

    public CourseListView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public CourseListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CourseListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSelected() {
        if (!isInited) {
            loadData(false);
        }
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.course_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CourseListAdapter(getContext(), blogList);
        // Passes this view twice because it implements both OnLoadMoreListener and
        // OnRefreshListener, so scrolling and pulling call onLoadMore and onRefresh.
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
        // Pages are zero-based: after page 2 arrives getNumber() is 2 and the next request is page
        // 3; with no saved page it is page 0.
        if (blogPage != null)
            page += blogPage.getNumber() + 1;
        // Asks for 20 items per page; the same 20 is passed to refreshComplete in the callbacks.
        ApiManager.getInstance(getContext()).getCourseList(page, 20, type, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // Under the RxJava contract onCompleted follows only a successful stream, so
                // onError hides the loading layout too.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets the user retry by pulling or scrolling; blogList keeps
                // what it already held.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                // Ends the refresh or load-more indicator before the new data is applied.
                recyclerView.refreshComplete(20);
                // The empty view follows the server's total count, not the size of this page.
                if (blogPage.getTotalElements() == 0)
                    noDataLayout.setVisibility(View.VISIBLE);
                else
                    noDataLayout.setVisibility(View.GONE);
                // Kept so the next load-more can compute the following page number and check
                // isLastPage.
                CourseListView.this.blogPage = blogPage;
                // isRefresh is the captured argument of loadData, so a refresh replaces the list
                // and a load-more appends to it.
                if (isRefresh)
                    blogList.clear();
                blogList.addAll(blogPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }


    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // On the last page the list is marked as having no more data and no request is made.
            if (blogPage != null && blogPage.isLastPage()) {
                recyclerView.setNoMore(true);
            } else {
                // With no page received yet the load counts as a refresh, so the list is cleared
                // before the first page is added.
                loadData(blogPage == null);
            }

        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            loadData(true);
        }
    }
}
