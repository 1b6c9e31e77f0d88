package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.listener.SearchView;
import com.midato.darenshe.view.ArticleListViewForSearch;
import com.midato.darenshe.view.BlogListViewForSearch;
import com.midato.darenshe.view.CopybookListViewForSearch;
import com.midato.darenshe.view.CourseListViewForSearch;
import com.midato.darenshe.view.UserListViewForSearch;
import com.midato.darenshe.view.VideoListViewForSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的六个固定页，顺序与 SearchActivity 的 SEARCH_TYPE_* 一致（0-5）
 */
public class SearchPagerAdapter extends PagerAdapter {

    private List<SearchView> pagerViews = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    public SearchPagerAdapter(Context context) {
        titles.add("字帖");
        titles.add("教程");
        titles.add("文章");
        titles.add("视频");
        titles.add("帖子");
        titles.add("用户");

        pagerViews.add(new CopybookListViewForSearch(context));
        pagerViews.add(new CourseListViewForSearch(context, null));
        pagerViews.add(new ArticleListViewForSearch(context, null));
        pagerViews.add(new VideoListViewForSearch(context, null));
        pagerViews.add(new BlogListViewForSearch(context, null));
        pagerViews.add(new UserListViewForSearch(context, null));
    }

    /**
     * 把关键字交给该页，关键字变了才重新搜索
     */
    public void onPageSelected(int position, String keyword) {
        pagerViews.get(position).search(keyword);
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
