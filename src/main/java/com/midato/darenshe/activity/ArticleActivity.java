/*
 * Builds a tabbed pager of article categories fetched from the API. onCreate wires the buttons and
 * requests the category list, and the pager adapter, tab strip and page listener are set up only
 * once that list arrives. Page selections are forwarded to the pager adapter, including an
 * explicit call for the first page. The back button closes the screen, and the search button opens
 * the search screen set to article search.
 */
package com.midato.darenshe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midato.darenshe.R;
import com.midato.darenshe.adapter.ArticlePagerAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.TabCategory;
import com.midato.darenshe.util.TabLayoutUtil;

import java.util.List;

import rx.Subscriber;

/**
 * 文章分类界面
 */
public class ArticleActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn, searchBtn;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArticlePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);

        loadArticleTypes();

    }

    private void loadArticleTypes() {
        // Errors go to ApiHandleUtil and completion does nothing, so the pager stays empty with no
        // tabs if the request fails.
        ApiManager.getInstance(this).getArticleTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, ArticleActivity.this, true);
            }

            @Override
            public void onNext(List<TabCategory> articleTypes) {
                // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must
                // be set on the pager before that call.
                pagerAdapter = new ArticlePagerAdapter(ArticleActivity.this, articleTypes);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

                // More than five categories gives scrollable tabs and otherwise fixed ones; for
                // example, 6 categories scroll while 5 stay fixed.
                if (articleTypes.size() > 5) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }


                // A page-change listener is not called for the page already showing when it is
                // added, so page 0 is reported to the adapter by hand.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        pagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                TabLayoutUtil.reflex(tabLayout);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            this.finish();
        } else if (v == searchBtn) {
            Intent intent = new Intent(this, SearchActivity.class);
            // Tells SearchActivity which kind of content to search.
            intent.putExtra("searchType", SearchActivity.SEARCH_TYPE_ARTICLE);
            startActivity(intent);
        }
    }
}
