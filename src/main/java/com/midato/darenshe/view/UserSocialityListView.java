/*
 * Shows a paged, pull-to-refresh list of one user's social relations of a given RelationType. Only
 * the constructor taking a user id and relation type inflates the layout and builds the list; the
 * other constructors only call the superclass. Nothing is fetched until onSelected runs the first
 * load. Later pages and refreshes come from the recycler view's callbacks. loadData and those
 * callbacks share socialityPage and isLoading to choose the next page and to keep page requests
 * from overlapping.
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
import com.midato.darenshe.adapter.UserSocialityListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.RelationType;
import com.midato.darenshe.bean.UserSociality;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserSocialityListView extends LinearLayout
        implements OnLoadMoreListener, OnRefreshListener, SelectableView
{
    private LRecyclerView recyclerView;
    private UserSocialityListAdapter adapter;
    /**
     * Last page received. Null makes the next request ask for page 0; otherwise its number plus
     * one is requested.
     */
    private Page<UserSociality> socialityPage;
    private boolean isLoading;
    /**
     * The adapter is built with this same list instance, so loadData updates the rows by editing
     * it and notifying.
     */
    private List<UserSociality> socialityList = new ArrayList<>();
    private View loadingLayout;
    private View noDataLayout;
    /**
     * Set by the first loadData call, so onSelected triggers a fetch only once.
     */
    private boolean isInited = false;
    private RelationType type;
    /**
     * The user whose relations are listed. It is sent with every request and also given to the
     * adapter.
     */
    private Long userId;

    public UserSocialityListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSocialityListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserSocialityListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public UserSocialityListView(Context context, Long userId, RelationType type) {
        super(context);
        // Both values are stored before init runs, because init hands userId to the adapter.
        this.type = type;
        this.userId = userId;
        init();
    }

    @Override
    public void onSelected() {
        // Only the first selection loads data. Later selections keep the list as it is, and
        // updates come from pull-to-refresh or load-more.
        if (!isInited) {
            loadData(false);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.usersociality_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new UserSocialityListAdapter(getContext(), socialityList, userId);
        // The helper registers this view as both load-more and refresh listener. No header is
        // added here.
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            socialityPage = null;
        }
        // Example: after page 2 was received this asks for page 3 with 20 items. After a refresh
        // it asks for page 0.
        int page = 0;
        if (socialityPage != null) {
            page = socialityPage.getNumber() + 1;
        }
        // Every page request carries the same user id and relation type, so the pages appended
        // together belong to one list.
        ApiManager.getInstance(getContext()).getUserSocialityList(page, 20, userId, type, new Subscriber<Page<UserSociality>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // The held page is unchanged, so a later load-more asks for the same page again.
                isLoading = false;
                e.printStackTrace();
                // Ends the pull or load-more indicator after a failure as well as after success.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<UserSociality> mySociality) {
                recyclerView.refreshComplete(20);
                if (mySociality.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                socialityPage = mySociality;
                // A refresh clears the old rows only once the new first page has arrived, so they
                // stay visible while it loads.
                if (isRefresh) {
                    socialityList.clear();
                }
                socialityList.addAll(mySociality.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // When the held page is the last one, the list is marked as having no more items and
            // nothing is requested.
            if (socialityPage != null && socialityPage.isLastPage()) {
                recyclerView.setNoMore(true);
            } else {
                // With no page held, the load counts as a refresh, so the list is cleared before
                // page 0 is added.
                loadData(socialityPage == null);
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
