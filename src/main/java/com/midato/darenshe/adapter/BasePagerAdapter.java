/*
 * Pager adapter whose pages are ready-made objects held in a list alongside their titles. Pages
 * are attached and detached as the pager scrolls but are never recreated, so each page keeps its
 * state.
 */
package com.midato.darenshe.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面是现成 View 的分页：标题与页面按下标对应，页面建好后一直保留
 */
public class BasePagerAdapter<V> extends PagerAdapter {

    /**
     * Every element must also be an android View, because instantiateItem and destroyItem cast it;
     * the list is protected so subclasses can reach a page by index.
     */
    protected List<V> pagerViews = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    /**
     * Both lists are appended together, so titles.get(i) and pagerViews.get(i) always refer to the
     * same page.
     */
    public void addPage(String title, V view) {
        titles.add(title);
        pagerViews.add(view);
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This matches because instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; it stays in pagerViews and is re-added later with its state
        // intact.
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
