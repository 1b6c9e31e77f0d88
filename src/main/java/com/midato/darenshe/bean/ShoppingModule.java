/*
 * One shop tab: its display name and the keyword used to search the products shown under it.
 */
package com.midato.darenshe.bean;

/**
 * 商城模块(商城页的一个tab)
 */
public class ShoppingModule extends Identity {

    private String name;//模块名称(tab标题)

    private String keyword;//商品搜索关键字

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }
}
