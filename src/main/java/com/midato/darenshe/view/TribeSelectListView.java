/*
 * Shows a paged, pull-to-refresh list of tribes to pick from, under a header listing the user's
 * own tribes, and passes an OnTribeSelectedListener to the rows. No constructor builds the view.
 * init(listener) inflates the layout, registers this view for refresh and load-more, adds the
 * header, and starts loading both the first page and the user's tribes. loadData and onLoadMore
 * share tribePage and isLoading to choose the next page and to keep page requests from
 * overlapping.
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
import com.midato.darenshe.adapter.TribeSelectListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TribeSelectListView extends LinearLayout
        implements OnLoadMoreListener, OnRefreshListener
{
    private LRecyclerView recyclerView;
    private TribeSelectListAdapter adapter;
    /**
     * Last page received. Null makes the next request ask for page 0; otherwise its number plus
     * one is requested.
     */
    private Page<Tribe> tribePage;
    private boolean isLoading;
    /**
     * The adapter is built with this same list instance, so adding to it and notifying is how new
     * rows appear.
     */
    private List<Tribe> tribeList = new ArrayList<>();
    private View loadingLayout;
    private View noDataLayout;
    private int type = 0;
    private LinearLayout myTribesLayout;
    private TextView noTribeTv;
    private boolean isInited = false;
    /**
     * Passed both to the list adapter and to every header row holder.
     */
    private OnTribeSelectedListener listener;

    public TribeSelectListView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public TribeSelectListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TribeSelectListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must be called before the other methods, because the recycler view, the layouts and the
     * listener are only set here.
     */
    public void init(OnTribeSelectedListener listener) {
        this.listener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.tribe_select_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new TribeSelectListAdapter(getContext(), tribeList, listener);
        // The helper registers this view for load-more and refresh and returns the wrapping
        // adapter that takes the header.
        LRecyclerViewAdapter lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        // Inflated with no parent, so the XML layout attributes of the header root are not
        // applied. The wrapper shows it above the list rows.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_listview_header, null);
        lRecyclerViewAdapter.addHeaderView(headerView);
        this.myTribesLayout = (LinearLayout) headerView.findViewById(R.id.myTribesLayout);
        this.noTribeTv = (TextView) headerView.findViewById(R.id.noTribeTv);
        // Both requests start at once, and the list and the header fill in separately as each
        // reply arrives.
        loadData(false);
        loadMyTribes();
    }

    public void loadData(boolean isRefresh) {
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            tribePage = null;
        }
        // Example: after page 1 was received this asks for page 2 with 20 items. After a refresh
        // it asks for page 0.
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
                // The held page is kept, so a later load-more retries the same page.
                isLoading = false;
                e.printStackTrace();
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
                // The old rows are cleared only once the new first page has arrived, so they stay
                // visible during a refresh.
                if (isRefresh) {
                    tribeList.clear();
                }
                tribeList.addAll(result.getContent());
                // Notifies the wrapper set on the recycler view, which also holds the header.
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
                // Clearing first makes each reply replace the header rows rather than append to
                // them.
                myTribesLayout.removeAllViews();
                if (tribes != null && tribes.size() > 0) {
                    for (Tribe tribe : tribes) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
                        TribeSelectListAdapter.TribeItemHolder holder = new TribeSelectListAdapter.TribeItemHolder(view, getContext());
                        // The header row gets the same listener that the adapter received for the
                        // list rows.
                        holder.setData(tribe, listener);
                        myTribesLayout.addView(view);
                    }
                } else {
                    // Shown when the reply is null or empty. A failed request leaves the header
                    // unchanged.
                    myTribesLayout.addView(noTribeTv);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            if (tribePage != null && tribePage.isLastPage()) {
                recyclerView.setNoMore(true);
            } else {
                // With no page held, the load counts as a refresh, so the list is cleared before
                // page 0 is added.
                loadData(tribePage == null);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The header reloads on every pull, even when loadData is skipped because a request is
        // still out.
        loadMyTribes();
        if (!isLoading) {
            loadData(true);
        }
    }

    /**
     * Callback type taken by init and handed on to the adapter and the header rows. It receives a
     * Tribe.
     */
    public interface OnTribeSelectedListener {
        void onTribeSelected(Tribe tribe);
    }
}
