package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.bean.TabCategory;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.view.VideoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类页：每个分类一页，标题为分类名
 */
public class VideoPagerAdapter extends PagerAdapter {

    private List<SelectableView> pagerViews = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    public VideoPagerAdapter(Context context, List<TabCategory> categories) {
        for (TabCategory category : categories) {
            titles.add(category.getName());
            pagerViews.add(new VideoListView(context, category.getType()));
        }
    }

    /**
     * 页面第一次选中时才加载数据
     */
    public void onPageSelected(int page) {
        pagerViews.get(page).onSelected();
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
        container.removeView((View) pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
