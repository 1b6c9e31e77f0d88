/*
 * Shows paged, pull-to-refresh user search results for the keyword held in the SearchView base
 * class. The constructors build the layout and the list. reloadData starts a new search, and
 * onLoadMore and onRefresh continue or restart it. Each request remembers the keyword it was sent
 * with, and a reply for an earlier keyword is not applied. userPage and isLoading, shared by
 * loadData and the listeners, choose the next page and keep page requests from overlapping.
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
import com.midato.darenshe.adapter.UserSearchListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.RelationType;
import com.midato.darenshe.bean.UserDetail;
import com.midato.darenshe.listener.SearchView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserListViewForSearch extends SearchView
        implements OnLoadMoreListener, OnRefreshListener
{
    private LRecyclerView recyclerView;
    private UserSearchListAdapter adapter;
    /**
     * Last page of results received. Null makes the next request ask for page 0.
     */
    private Page<UserDetail> userPage;
    private boolean isLoading;
    /**
     * The adapter is given this same list, so loadData updates the rows by editing it and
     * notifying.
     */
    private List<UserDetail> userList = new ArrayList<>();
    private View loadingLayout;
    private View noDataLayout;
    private RelationType type;

    public UserListViewForSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserListViewForSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void reloadData() {
        // Shows the loading view and hides the empty view before the request, so the previous
        // search's empty state is not shown while the new keyword is searched.
        loadingLayout.setVisibility(VISIBLE);
        noDataLayout.setVisibility(GONE);
        // Runs as a refresh: it asks for page 0, and the old results are cleared when the first
        // page for the new keyword arrives.
        loadData(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.usersociality_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new UserSearchListAdapter(getContext(), userList);
        // The helper registers this view for load-more and refresh. No header is added here.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            userPage = null;
        }
        // Example: after page 0 was received, getNumber() is 0, so load-more asks for page 1 with
        // 20 users for the same keyword.
        int page = 0;
        if (userPage != null) {
            page = userPage.getNumber() + 1;
        }
        // Captured now so that onNext can compare it with the keyword that is current when the
        // reply arrives.
        final String keyword = currentKeyword;
        ApiManager.getInstance(getContext()).searchUsers(page, 20, currentKeyword, new Subscriber<Page<UserDetail>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // The held page is unchanged, so the next load-more retries the same page.
                isLoading = false;
                e.printStackTrace();
                // Ends the pull or load-more indicator after a failure as well.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<UserDetail> result) {
                // A late answer for an earlier keyword is dropped.
                if (!TextUtils.equals(keyword, currentKeyword)) return;
                recyclerView.refreshComplete(20);
                if (result.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                userPage = result;
                // A refresh clears the old results only once the new first page is in, just before
                // appending it.
                if (isRefresh) {
                    userList.clear();
                }
                userList.addAll(result.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // With no page held (a failed load or refresh), it loads again from page 0.
            if (userPage != null && userPage.isLastPage()) {
                recyclerView.setNoMore(true);
            } else {
                loadData(userPage == null);
            }
        }
    }

    @Override
    public void onRefresh() {
        // No request starts while one is out.
        if (!isLoading) {
            loadData(true);
        }
    }
}
