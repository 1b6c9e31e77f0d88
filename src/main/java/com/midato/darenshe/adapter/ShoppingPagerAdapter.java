/*
 * Builds one ShoppingListView page per shop module; each page queries products by the module's
 * keyword and is titled with the module name.
 */
package com.midato.darenshe.adapter;

import android.content.Context;

import com.midato.darenshe.bean.ShoppingModule;
import com.midato.darenshe.view.ShoppingListView;

import java.util.List;

/**
 * 商城模块页：每个模块一页，按模块关键字查商品，标题为模块名
 */
public class ShoppingPagerAdapter extends BasePagerAdapter<ShoppingListView> {

    public ShoppingPagerAdapter(Context context, List<ShoppingModule> modules) {
        for (ShoppingModule module : modules) {
            // Pages follow list order; an empty module list gives a pager with no pages.
            addPage(module.getName(), new ShoppingListView(context, module.getKeyword()));
        }
    }

    /**
     * 页面第一次选中时才加载数据
     */
    public void onPageSelected(int page) {
        // page must be below the module count, or the lookup throws.
        pagerViews.get(page).onSelected();
    }
}
