/*
 * One category tab: its label and the Integer type value passed to list queries for that tab.
 */
package com.midato.darenshe.bean;

/**
 * 分类tab(论坛、文章、视频、教程的分类)
 */
public class TabCategory {

    private Integer type;//分类值(列表查询的type)

    private String name;//分类名称(tab标题)

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
