/*
 * Lets the user type or pick a keyword and search one of six content categories, shown as pager
 * tabs whose position matches a SEARCH_TYPE value. On open it fills two chip panels, recent
 * keywords read from preferences and hot keywords fetched from the server, and tapping any chip
 * fills the box and goes through the search button's path. A search hides the keyword panel, shows
 * the result pager, saves the keyword to history and hands it to the adapter for the current tab.
 * The submitted keyword and currentSearchType are shared state, updated both by a search and by
 * every tab change.
 */
package com.midato.darenshe.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.adapter.SearchPagerAdapter;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.util.TabLayoutUtil;

import flowlayout.FlowLayout;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Values run 0 to 5 because selectPage stores the pager position directly as
     * currentSearchType, so each constant must equal its tab index.
     */
    public static final int SEARCH_TYPE_COPYBOOK = 0;
    public static final int SEARCH_TYPE_COURSE = 1;
    public static final int SEARCH_TYPE_ARTICLE = 2;
    public static final int SEARCH_TYPE_VIDEO = 3;
    public static final int SEARCH_TYPE_BLOG = 4;
    public static final int SEARCH_TYPE_USER = 5;
    private View backBtn;
    private EditText searchEdit;
    private View searchBtn;
    private FlowLayout hotLayout, hisLayout;
    private View keywordLayout;
    private View resultLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    /**
     * Last submitted keyword; null until the first search, yet still passed to the adapter on
     * every page change.
     */
    private String keyword;
    /**
     * Optional keyword from the intent, shown as the hint and used as the query when the box is
     * left empty.
     */
    private String recommendKeyword;
    private int currentSearchType = SEARCH_TYPE_COPYBOOK;//0字帖，1教程，2文章，3视频，4帖子,5用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "searchType" extra the copybook type is used; the chosen type decides the hint
        // and which tab the first search opens.
        currentSearchType = getIntent().getIntExtra("searchType", SEARCH_TYPE_COPYBOOK);
        recommendKeyword = getIntent().getStringExtra("recommendKeyword");
        setContentView(R.layout.activity_search);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        // A recommended keyword takes precedence over the per-type hint; a type outside 0 to 5
        // leaves the layout's own hint.
        if (!TextUtils.isEmpty(recommendKeyword)) {
            searchEdit.setHint(recommendKeyword);
        } else {
            switch (currentSearchType) {
                case SEARCH_TYPE_COPYBOOK:
                    searchEdit.setHint("搜索字帖");
                    break;
                case SEARCH_TYPE_COURSE:
                    searchEdit.setHint("搜索教程");
                    break;
                case SEARCH_TYPE_ARTICLE:
                    searchEdit.setHint("搜索文章");
                    break;
                case SEARCH_TYPE_VIDEO:
                    searchEdit.setHint("搜索视频");
                    break;
                case SEARCH_TYPE_BLOG:
                    searchEdit.setHint("搜索帖子");
                    break;
                case SEARCH_TYPE_USER:
                    searchEdit.setHint("搜索用户");
                    break;
            }
        }
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        hotLayout = (FlowLayout) findViewById(R.id.hotKeywordLayout);
        hisLayout = (FlowLayout) findViewById(R.id.hisKeywordLayout);
        keywordLayout = findViewById(R.id.keywordLayout);
        resultLayout = findViewById(R.id.resultLayout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new SearchPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any tab change reruns the search for that category with the current keyword,
                // even when no search has been made yet.
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayoutUtil.reflex(tabLayout);
        // History chips are built synchronously here; hot chips are added later when the request
        // returns.
        loadLatestKeywords();
        loadKeywords();
    }

    /**
     * Keeps currentSearchType, the visible page and the adapter's results in step for both tab
     * changes and explicit searches.
     */
    private void selectPage(int position) {
        currentSearchType = position;
        viewPager.setCurrentItem(position);
        pagerAdapter.onPageSelected(position, keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadKeywords() {
        // The request runs on the io scheduler and results come back on the main thread so views
        // can be added; an error is only printed, leaving the hot panel empty.
        ApiManager.getInstance(this).getApiManagerService().getHotKeywords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> strings) {
                // Each keyword becomes an inflated chip; the loop variable is final so the click
                // listener captures its own keyword.
                for (final String keyword : strings) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_keyword, null);
                    TextView tv = (TextView) viewGroup.findViewById(R.id.tv);
                    tv.setText(keyword);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.setText(keyword);
                            SearchActivity.this.onClick(searchBtn);
                        }
                    });
                    hotLayout.addView(viewGroup);
                    // The keyboard is requested once per chip added, so it is shown only when at
                    // least one hot keyword arrives.
                    setSoftInputShow(true);
                }
            }
        });
    }

    private void loadLatestKeywords() {
        SharedPreferences sp = getSharedPreferences("search_keyword", MODE_PRIVATE);
        String keywords = sp.getString("keywords", "");
        // The guard below is needed because splitting an empty string yields one empty element,
        // which would otherwise become a blank chip.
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
                        SearchActivity.this.onClick(searchBtn);
                    }
                });
                hisLayout.addView(viewGroup);
            }
        }
    }

    /**
     * Prepends the keyword and keeps at most four older entries, so history holds up to five,
     * newest first: stored "a_@_b_@_c_@_d_@_e" plus "f" becomes "f_@_a_@_b_@_c_@_d". A keyword
     * already stored returns early and keeps its old position. Only preferences change; the
     * history panel is built in onCreate and does not show the new entry until the screen is
     * opened again.
     */
    private void addLatestKeyword(String keyword) {
        SharedPreferences sp = getSharedPreferences("search_keyword", MODE_PRIVATE);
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
        // commit writes synchronously, so the history is stored before this returns.
        editor.commit();
    }

    @Override
    public void onClick(View v) {

        if (v == backBtn) {
            finish();
        } else if (v == searchBtn) {
            setSoftInputShow(false);
            keyword = searchEdit.getText().toString();
            // An empty box falls back to the recommended keyword; if that is also empty a toast
            // asks for input and no panel or history changes.
            if (keyword == null || keyword.equals("")) {
                keyword = this.recommendKeyword;
            }
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                // Swaps the keyword panel for the results; no code here shows the keyword panel
                // again.
                keywordLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                addLatestKeyword(keyword);
                // Searches in the current tab, which is the intent's type on the first search and
                // the last selected tab afterwards.
                selectPage(currentSearchType);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action takes the same path as the button; returning false leaves
        // the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClick(searchBtn);
        }
        return false;
    }

    /**
     * SHOW_FORCED shows the keyboard for the search box; hiding uses the box's window token.
     */
    public void setSoftInputShow(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
}
