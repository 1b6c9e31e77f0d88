/*
 * Shows copybooks in tabs, one page per fixed script style plus a last page listing writers, and
 * has a search button that opens SearchActivity in copybook mode. onCreate builds every page once
 * and hands the pages to a pager adapter that keeps them for the screen's lifetime. Each page
 * selection, including the first one triggered by hand, is forwarded to that page's onSelected.
 */
package com.midato.darenshe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midato.darenshe.R;
import com.midato.darenshe.adapter.BasePagerAdapter;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.TabLayoutUtil;
import com.midato.darenshe.view.CopybookListView;
import com.midato.darenshe.view.WriterListView;

/**
 * 字帖界面：按书体分类的字帖列表，最后一页是书法家列表
 */
public class CopybookActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * 没有接口列出字帖分类，书体固定，下标即请求时传的 type
     */
    private static final String[] COPYBOOK_TYPES = {"楷书", "行书", "隶书", "篆书", "草书"};

    /**
     * These are kept as fields so onClick can tell the two buttons apart by reference.
     */
    private View backBtn, searchBtn;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CopybookPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copybook);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new CopybookPagerAdapter();
        // The loop index i becomes the page's type, so the order of COPYBOOK_TYPES fixes both the
        // tab order and the type sent for each tab; for example, "行书" is type 1.
        for (int i = 0; i < COPYBOOK_TYPES.length; i++) {
            pagerAdapter.addPage(COPYBOOK_TYPES[i], new CopybookListView(this, i));
        }
        // This is added after the loop, so the writer list is always the last tab, at index
        // COPYBOOK_TYPES.length, which is 5.
        pagerAdapter.addPage("书法家", new WriterListView(this));
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per page and takes each label from getPageTitle, so
        // every page must be added before this call.
        tabLayout.setupWithViewPager(viewPager);
        // 六个标签，超过五个用可滚动模式
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // 监听只报告之后的切换，第一页手动选中
        pagerAdapter.onPageSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This runs for every later selection, including a return to a page already seen,
                // and each one is forwarded to the page.
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        TabLayoutUtil.reflex(tabLayout);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the two registered buttons react to clicks.
        if (v == backBtn) {
            finish();
        } else if (v == searchBtn) {
            Intent intent = new Intent(this, SearchActivity.class);
            // searchType carries one of SearchActivity's SEARCH_TYPE_* values, whose order
            // SearchPagerAdapter's pages follow.
            intent.putExtra("searchType", SearchActivity.SEARCH_TYPE_COPYBOOK);
            startActivity(intent);
        }
    }

    /**
     * 固定的几页，页面第一次选中时才加载数据
     */
    private static class CopybookPagerAdapter extends BasePagerAdapter<SelectableView> {

        /**
         * page must be a valid index into pagerViews, 0 to 5 here; any other value throws
         * IndexOutOfBoundsException.
         */
        void onPageSelected(int page) {
            pagerViews.get(page).onSelected();
        }
    }
}
