/*
 * Base search result view: search stores the keyword and calls the subclass's reloadData only when
 * the keyword differs from the stored one, so repeating the same search does not reload.
 */
package com.midato.darenshe.listener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 搜索结果页的基类：保存当前关键字，关键字变化时由子类重新加载
 */
public abstract class SearchView extends LinearLayout {

    protected String currentKeyword;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置关键字，与上次不同才重新加载
     */
    public void search(String keyword) {
        // TextUtils.equals treats two nulls as equal, so a first search with a null keyword does
        // nothing.
        if (!TextUtils.equals(currentKeyword, keyword)) {
            currentKeyword = keyword;
            reloadData();
        }
    }

    public abstract void reloadData();
}
