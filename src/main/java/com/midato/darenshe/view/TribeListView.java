/*
 * Shows a pull-to-refresh, paged list of tribes under a header that lists the user's own tribes.
 * init inflates the layout, registers this view for refresh and load-more, and adds the header.
 * Nothing is fetched until onSelected runs or the user pulls to refresh. loadData and onLoadMore
 * share tribePage and isLoading: the held page gives the next page number, and isLoading stops a
 * second page request from starting while one is out. loadMyTribes runs on its own and only
 * rebuilds the header rows.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.TribeListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TribeListView extends LinearLayout
        implements OnLoadMoreListener, OnRefreshListener, SelectableView
{
    private LRecyclerView recyclerView;
    private TribeListAdapter adapter;
    /**
     * Last page the server returned. Null means the next request asks for page 0; otherwise its
     * number plus one is the next page.
     */
    private Page<Tribe> tribePage;
    private boolean isLoading;
    /**
     * The adapter is given this same list instance, so loadData changes the rows by editing this
     * list and then notifying.
     */
    private List<Tribe> tribeList = new ArrayList<>();
    private View loadingLayout;
    private View noDataLayout;
    private LinearLayout myTribesLayout;
    private TextView noTribeTv;
    /**
     * Set by the first loadData call, so onSelected fetches the main list only once.
     */
    private boolean isInited = false;

    public TribeListView(Context context) {
        super(context);
        init();
    }

    public TribeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TribeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onSelected() {
        // Each selection reloads the header's own tribes. The main list is fetched only the first
        // time; later updates come from pull-to-refresh or load-more.
        if (!isInited) {
            loadData(false);
        }
        loadMyTribes();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tribe_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new TribeListAdapter(getContext(), tribeList);
        // The helper registers this view as both load-more and refresh listener and returns the
        // wrapping adapter, which the header must be attached to.
        LRecyclerViewAdapter lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        // Inflated with no parent, so the header root's layout attributes from XML are not
        // applied. The wrapping adapter places it above the list rows.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_listview_header, null);
        lRecyclerViewAdapter.addHeaderView(headerView);
        this.myTribesLayout = (LinearLayout) headerView.findViewById(R.id.myTribesLayout);
        this.noTribeTv = (TextView) headerView.findViewById(R.id.noTribeTv);
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            tribePage = null;
        }
        // Example: after page 2 was received, getNumber() is 2, so this request asks for page 3
        // with 20 items. After a refresh the held page is null and it asks for page 0.
        int page = 0;
        if (tribePage != null) {
            page = tribePage.getNumber() + 1;
        }
        ApiManager.getInstance(getContext()).getTribeList(page, 20, new Subscriber<Page<Tribe>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // The held page is left unchanged, so the next load-more asks for the same page
                // again.
                isLoading = false;
                e.printStackTrace();
                // Ends the pull or load-more indicator whether the request failed or succeeded.
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<Tribe> result) {
                recyclerView.refreshComplete(20);
                if (result.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(GONE);
                }
                tribePage = result;
                // A refresh empties the list only once the new first page has arrived, so the old
                // rows stay visible while it loads.
                if (isRefresh) {
                    tribeList.clear();
                }
                tribeList.addAll(result.getContent());
                // Notifies the adapter set on the recycler view, which is the wrapper that holds
                // the header.
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }


    public void loadMyTribes() {
        ApiManager.getInstance(getContext()).getMyTribeList(new Subscriber<List<Tribe>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Tribe> tribes) {
                // Old rows and the placeholder are removed first, so each reply replaces the
                // header content instead of adding to it.
                myTribesLayout.removeAllViews();
                if (tribes != null && tribes.size() > 0) {
                    for (Tribe tribe : tribes) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
                        TribeListAdapter.TribeItemHolder holder = new TribeListAdapter.TribeItemHolder(view, getContext());
                        holder.setData(tribe);
                        myTribesLayout.addView(view);
                    }
                } else {
                    // A null or empty reply shows the placeholder text instead of rows. A failed
                    // request leaves the header as it was.
                    myTribesLayout.addView(noTribeTv);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // When the held page is the last one, the list is marked as having no more items and
            // nothing is requested.
            if (tribePage != null && tribePage.isLastPage()) {
                recyclerView.setNoMore(true);
            } else {
                // With no page held, this load counts as a refresh, so the list is cleared before
                // the first page is added.
                loadData(tribePage == null);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The header reloads on every pull, even when a list request is still running and loadData
        // is skipped.
        loadMyTribes();
        if (!isLoading) {
            loadData(true);
        }
    }


}
