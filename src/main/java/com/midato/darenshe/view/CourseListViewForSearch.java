/*
 * Shows paged search results of Blog items for the keyword in the inherited currentKeyword,
 * fetched with ApiManager.searchCourses into an LRecyclerView. reloadData shows the loading view
 * and starts again from page 0. loadData asks for the page after the last one received, and its
 * Subscriber appends to blogList, which the CourseListAdapter was given, then notifies the
 * adapter. isLoading gates onLoadMore and onRefresh, and each request remembers the keyword it was
 * sent with so onNext can compare it with the current one. Both constructors call init, so the
 * views exist before reloadData runs.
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
import com.midato.darenshe.adapter.CourseListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.listener.SearchView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CourseListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {

    private CourseListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * Backing list given to the adapter in init; loadData changes it in place and then notifies
     * the adapter.
     */
    private List<Blog> blogList = new ArrayList<>();
    /**
     * Last page received; null before the first answer and whenever a refresh starts, which makes
     * the next request ask for page 0.
     */
    private Page<Blog> blogPage;
    private View noDataLayout;
    private View loadingLayout;
    /**
     * True from the start of loadData until onNext or onError runs; onLoadMore and onRefresh do
     * nothing while it is set.
     */
    private boolean isLoading;

    public CourseListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void reloadData() {
        // Resetting both views first means an earlier empty result is not left on screen while the
        // new search loads.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        loadData(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.course_listview, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CourseListAdapter(getContext(), blogList);
        // Passes this view twice because it implements both listener interfaces, so scrolling and
        // pulling call onLoadMore and onRefresh.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isLoading = true;
        if (isRefresh)
            blogPage = null;
        int page = 0;
        // Pages are zero-based: after page 1 arrives getNumber() is 1 and the next request is page
        // 2; with no saved page it is page 0.
        if (blogPage != null)
            page += blogPage.getNumber() + 1;
        // Captured so onNext can compare the keyword this request used with the one current when
        // the answer arrives.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchCourses(page, 20, currentKeyword, new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                // RxJava calls onCompleted only after success, so onError hides the loading layout
                // itself too.
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets a later pull or scroll try again; the list keeps its old
                // items.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Blog> blogPage) {
                // A late answer for an earlier keyword is dropped.
                if (!TextUtils.equals(keyword, currentKeyword)) return;
                recyclerView.refreshComplete(20);
                // The empty view follows the server's total count, not the size of this page.
                if (blogPage.getTotalElements() == 0)
                    noDataLayout.setVisibility(View.VISIBLE);
                else
                    noDataLayout.setVisibility(View.GONE);
                CourseListViewForSearch.this.blogPage = blogPage;
                // isRefresh is the captured argument of loadData, so a refresh replaces results
                // and a load-more appends them.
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
                // before the first results are added.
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
