/*
 * Holds six fixed search-result pages, one per content kind, and passes the current keyword to
 * whichever page is selected. Page index and search type are the same number, so the page order is
 * part of the contract with SearchActivity.
 */
package com.midato.darenshe.adapter;

import android.content.Context;

import com.midato.darenshe.listener.SearchView;
import com.midato.darenshe.view.ArticleListViewForSearch;
import com.midato.darenshe.view.BlogListViewForSearch;
import com.midato.darenshe.view.CopybookListViewForSearch;
import com.midato.darenshe.view.CourseListViewForSearch;
import com.midato.darenshe.view.UserListViewForSearch;
import com.midato.darenshe.view.VideoListViewForSearch;

/**
 * 搜索结果的六个固定页，顺序与 SearchActivity 的 SEARCH_TYPE_* 一致（0-5）
 */
public class SearchPagerAdapter extends BasePagerAdapter<SearchView> {

    /**
     * The order of these calls defines indexes 0 to 5, from copybook through user; moving a line
     * changes which search type each index means.
     */
    public SearchPagerAdapter(Context context) {
        addPage("字帖", new CopybookListViewForSearch(context));
        addPage("教程", new CourseListViewForSearch(context, null));
        addPage("文章", new ArticleListViewForSearch(context, null));
        addPage("视频", new VideoListViewForSearch(context, null));
        addPage("帖子", new BlogListViewForSearch(context, null));
        addPage("用户", new UserListViewForSearch(context, null));
    }

    /**
     * 把关键字交给该页，关键字变了才重新搜索
     */
    public void onPageSelected(int position, String keyword) {
        // position must be 0 to 5, and the keyword is handed over unchanged, including null or
        // empty.
        pagerViews.get(position).search(keyword);
    }
}
