/*
 * Builds one BlogListView page per forum category, titled with the category name, and forwards
 * page selection to that page.
 */
package com.midato.darenshe.adapter;

import android.content.Context;

import com.midato.darenshe.bean.TabCategory;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.view.BlogListView;

import java.util.List;

/**
 * 帖子分类页：每个分类一页，标题为分类名
 */
public class BlogPagerAdapter extends BasePagerAdapter<SelectableView> {

    public BlogPagerAdapter(Context context, List<TabCategory> categories) {
        for (TabCategory category : categories) {
            // Pages are added in list order, so tab i shows categories.get(i); an empty list gives
            // a pager with no pages.
            addPage(category.getName(), new BlogListView(context, category.getType()));
        }
    }

    /**
     * 页面第一次选中时才加载数据
     */
    public void onPageSelected(int page) {
        // page must be below the category count, or the list lookup throws.
        pagerViews.get(page).onSelected();
    }
}
