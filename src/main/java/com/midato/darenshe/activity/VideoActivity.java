/*
 * Builds the video screen's tabs from categories fetched from the server. When the list arrives it
 * creates a VideoPagerAdapter, links the tab bar to the pager and forwards every page change to
 * the adapter's onPageSelected. Nothing is set on the pager until the request succeeds, so on
 * error the screen stays without pages. The search button opens SearchActivity with the video
 * search type.
 */
package com.midato.darenshe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midato.darenshe.R;
import com.midato.darenshe.adapter.VideoPagerAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.TabCategory;
import com.midato.darenshe.util.TabLayoutUtil;

import java.util.List;

import rx.Subscriber;

public class VideoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private View searchBtn;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        loadVideoTypes();
    }

    private void loadVideoTypes() {
        ApiManager.getInstance(this).getVideoTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, VideoActivity.this, true);
            }

            @Override
            public void onNext(List<TabCategory> videoTypes) {
                pagerAdapter = new VideoPagerAdapter(VideoActivity.this, videoTypes);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // More than five categories makes the tabs scroll, while five or fewer share the
                // bar's width: six tabs scroll and five do not.
                if(videoTypes.size()>5) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                // ViewPager does not report the page it starts on to change listeners, so the
                // first page is selected by hand before the listener is added.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the adapter told of the visible page for every later swipe or tab
                        // tap.
                        pagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Runs last, after setupWithViewPager has created the tabs.
                TabLayoutUtil.reflex(tabLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }else if(v==searchBtn) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchType", SearchActivity.SEARCH_TYPE_VIDEO);
            startActivity(intent);
        }
    }

}
