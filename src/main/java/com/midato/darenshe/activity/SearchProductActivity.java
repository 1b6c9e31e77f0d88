/*
 * Searches products by keyword and lists the results in a paged list that loads more as the user
 * scrolls. The keyword panel works like the content search screen but reads a separate history
 * preference and a product-specific hot keyword list. A search clears productPage and fetches page
 * 0; each later load-more asks for the next page until the last page is reached. productPage,
 * productList and isLoading are shared between the search click, the load-more callback and the
 * request's callbacks, and together decide which page is asked for and whether results are
 * replaced or appended.
 */
package com.midato.darenshe.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.ProductListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Product;
import com.midato.darenshe.util.LRecylerViewUtil;

import flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchProductActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener, TextView.OnEditorActionListener {
    /**
     * Page size sent with every request and passed to refreshComplete when a load ends.
     */
    public static final int PAGE_SIZE = 20;
    private View backBtn;
    private EditText searchEdit;
    private View searchBtn;
    private FlowLayout hotLayout, hisLayout;
    private View keywordLayout;
    private String keyword;
    private String recommendKeyword;
    private LRecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private List<Product> productList = new ArrayList<Product>();
    /**
     * Last page received for the current search; null marks a new search, so the next load asks
     * for page 0 and replaces the list.
     */
    private Page<Product> productPage;
    /**
     * True from the start of a request until onNext or onError, blocking overlapping loads.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recommendKeyword = getIntent().getStringExtra("recommendKeyword");
        setContentView(R.layout.activity_search_product);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        // Only null is checked, so an empty extra sets an empty hint.
        if (recommendKeyword != null) {
            searchEdit.setHint(recommendKeyword);
        }

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        hotLayout = (FlowLayout) findViewById(R.id.hotKeywordLayout);
        hisLayout = (FlowLayout) findViewById(R.id.hisKeywordLayout);
        keywordLayout = findViewById(R.id.keywordLayout);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        productListAdapter = new ProductListAdapter(this, productList);
        // This activity is registered as the load-more listener.
        LRecylerViewUtil.initRecylerView(this, recyclerView, productListAdapter, this, null);

        loadLatestKeywords();
        loadKeywords();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadKeywords() {
        ApiManager.getInstance(this).getApiManagerService().getHotKeywordsForProduct().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> strings) {
                for (final String keyword : strings) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(SearchProductActivity.this).inflate(R.layout.item_keyword, null);
                    TextView tv = (TextView) viewGroup.findViewById(R.id.tv);
                    tv.setText(keyword);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.setText(keyword);
                            SearchProductActivity.this.onClick(searchBtn);
                        }
                    });
                    hotLayout.addView(viewGroup);
                    setSoftInputShow(true);
                }
            }
        });
    }

    private void loadLatestKeywords() {
        // A separate preference file keeps product history apart from content search history.
        SharedPreferences sp = getSharedPreferences("search_keyword_product", MODE_PRIVATE);
        String keywords = sp.getString("keywords", "");
        String[] kwsArray = keywords.split("_@_");
        if (!TextUtils.isEmpty(keywords)) {
            for (final String keyword : kwsArray) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_keyword, null);
                TextView tv = (TextView) viewGroup.findViewById(R.id.tv);
                tv.setText(keyword);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(keyword);
                        SearchProductActivity.this.onClick(searchBtn);
                    }
                });
                hisLayout.addView(viewGroup);
            }
        }
    }

    /**
     * Same five-entry, newest-first rule as the content search, with the same early return for a
     * keyword already stored.
     */
    private void addLatestKeyword(String keyword) {
        // The keyword is null when both the box and the recommended keyword were empty; returning
        // here keeps it out of history.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences("search_keyword_product", MODE_PRIVATE);
        String keywords = sp.getString("keywords", "");
        String newKeywords = keyword;
        if (!TextUtils.isEmpty(keywords)) {
            String[] removeSame = keywords.split("_@_");
            for (String rS : removeSame) {
                if (keyword.equals(rS)) {
                    return;
                }
            }
            int len = removeSame.length;
            if (removeSame.length > 4) {
                len = 4;
            }
            for (int i = 0; i < len; i++) {
                newKeywords += "_@_" + removeSame[i];
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("keywords", newKeywords);
        editor.commit();
    }

    /**
     * Page number is 0 for a new search, otherwise one past the page last received: after page 2
     * arrives the next load asks for page 3.
     */
    private void loadProductData() {
        isLoading = true;
        int page = 0;
        if (productPage != null) {
            page = productPage.getNumber() + 1;
        }
        ApiManager.getInstance(this).getApiManagerService().getProducts(page, PAGE_SIZE, keyword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Page<Product>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onError");
                e.printStackTrace();
                // Resetting the flag lets a later scroll retry, and since productPage is unchanged
                // the retry asks for the same page.
                isLoading = false;
                // Ends the list's loading state even on failure.
                recyclerView.refreshComplete(PAGE_SIZE);
                ApiHandleUtil.httpException(e, SearchProductActivity.this, true);
            }

            @Override
            public void onNext(Page<Product> productPage) {
                recyclerView.refreshComplete(PAGE_SIZE);
                // Clearing only when no page is held drops the previous keyword's results on a new
                // search while later pages append.
                if (SearchProductActivity.this.productPage == null) {
                    productList.clear();
                }
                SearchProductActivity.this.productPage = productPage;
                productList.addAll(productPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
                // A non-empty list replaces the keyword panel; an empty result brings the panel
                // back and shows a toast.
                if (productList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    keywordLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    keywordLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(SearchProductActivity.this, "未搜到相关歌谱", Toast.LENGTH_SHORT).show();
                }
                // Runs after every successful page, load-more included; after the first save the
                // duplicate check makes the later calls no-ops.
                addLatestKeyword(keyword);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == searchBtn) {
            setSoftInputShow(false);
            // Clearing the page makes the next load request page 0 and replace the list when it
            // arrives; the old results stay visible until then.
            productPage = null;
            keyword = searchEdit.getText().toString();
            // An empty box falls back to the recommended keyword, which may itself be null.
            if (keyword == null || keyword.equals("")) {
                keyword = this.recommendKeyword;
            }
            loadProductData();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action takes the same path as the button.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClick(searchBtn);
        }
        return false;
    }

    public void setSoftInputShow(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onLoadMore() {
        // Ignores scroll-end events while a request is in flight.
        if (isLoading) {
            return;
        }
        // With no page held (a failed new search), it searches again from page 0.
        if (productPage != null && productPage.isLastPage()) {
            // Marks the list as having no more items instead of requesting past the last page.
            recyclerView.setNoMore(true);
        } else {
            loadProductData();
        }
    }
}
