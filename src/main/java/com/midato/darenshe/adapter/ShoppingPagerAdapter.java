package com.midato.darenshe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.midato.darenshe.bean.ShoppingModule;
import com.midato.darenshe.view.ShoppingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城模块页：每个模块一页，按模块关键字查商品，标题为模块名
 */
public class ShoppingPagerAdapter extends PagerAdapter {

    private List<ShoppingListView> pagerViews = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    public ShoppingPagerAdapter(Context context, List<ShoppingModule> modules) {
        for (ShoppingModule module : modules) {
            titles.add(module.getName());
            pagerViews.add(new ShoppingListView(context, module.getKeyword()));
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
