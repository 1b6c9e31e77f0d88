/*
 * Shows a paged product list for one search keyword, with pull-to-refresh and load-more. Only the
 * keyword constructor calls init to inflate the layout and wire the recycler. The attribute
 * constructors leave those fields null. onSelected starts the first load once; after that the
 * recycler's refresh and load-more callbacks drive loadData. loadData asks ApiManager for 20
 * products per page, and its subscriber either replaces or extends productList, the same list the
 * adapter shows. productPage keeps the last page received, to number the next request and detect
 * the end, and isLoading stops refresh and load-more from overlapping.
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
import com.midato.darenshe.adapter.ProductListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Product;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ShoppingListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener {

    private LRecyclerView recyclerView;
    private ProductListAdapter adapter;
    /**
     * This list is handed to the adapter in init and is only ever cleared and appended to in
     * place, so the adapter always sees the current items.
     */
    private List<Product> productList = new ArrayList<>();
    private View loadingLayout;
    private View noDataLayout;
    private Page<Product> productPage;
    private boolean isLoading;
    /**
     * This flag is set on the first loadData call even if that load fails, so onSelected starts a
     * load at most once per view.
     */
    private boolean isInited = false;
    private String keyword;


    public ShoppingListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShoppingListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ShoppingListView(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
        init();
    }

    /**
     * This defers the first network request until the view is selected. Later selections do
     * nothing, because isInited is already true.
     */
    public void onSelected(){
        if (!isInited)
            loadData(false);
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView)findViewById(R.id.recyclerView);
        adapter = new ProductListAdapter(getContext(),productList);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    /**
     * Pages start at 0, so the first request asks for page 0 and later ones ask for the last
     * page number plus one. A refresh forgets the current page so numbering restarts.
     */
    public void loadData(final boolean isRefresh){
        isInited = true;
        isLoading = true;
        if (isRefresh)
            productPage = null;
        // For example, once page 2 has been received, the next load-more requests page 3.
        int page = 0;
        if (productPage != null)
            page = productPage.getNumber() + 1;

        // The second argument, 20, is the page size, and the same 20 is passed to refreshComplete
        // in both the error and result callbacks.
        ApiManager.getInstance(getContext()).getProducts(page,20,keyword, new Subscriber<Page<Product>>() {
            @Override
            public void onCompleted() {
                // Under RxJava 1, onCompleted follows onNext on success, and onError replaces it
                // on failure, so the loading layout is hidden on both paths.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Clearing isLoading here lets a later refresh or load-more retry. productPage
                // keeps whatever value it had before the request.
                recyclerView.refreshComplete(20);
                isLoading = false;
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(),true);
            }

            @Override
            public void onNext(Page<Product> page) {
                recyclerView.refreshComplete(20);
                // The empty-state view depends on the total count across all pages, not on this
                // page's content.
                if (page.getTotalElements() == 0)
                    noDataLayout.setVisibility(View.VISIBLE);
                else
                    noDataLayout.setVisibility(View.GONE);
                productPage = page;
                // The old items are cleared only once the new page arrives, so a failed refresh
                // leaves them on screen while productPage is already null.
                if (isRefresh)
                    productList.clear();
                productList.addAll(page.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    /**
     * With no page held (a failed load or refresh), it loads again from page 0.
     */
    @Override
    public void onLoadMore() {
        // When the last page has already been received, this only marks the list as having no more
        // data instead of requesting another page.
        if (!isLoading){
            if (productPage != null && productPage.isLastPage())
                recyclerView.setNoMore(true);
            else
                loadData(productPage == null);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while any load is in flight, including a load-more.
        if (!isLoading){
            loadData(true);
        }
    }
}
