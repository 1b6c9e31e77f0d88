/*
 * Album record from the API, with title, description, cover file and its blogs, filled by GSON
 * from the field names and read only through getters.
 */
package com.midato.darenshe.bean;

import java.util.List;

/**
 * 专辑
 */
public class Album extends Identity {

    private String title;//标题

    private String description;//描述

    private XlFile image;//封面图

    private List<Blog> blogList;//专辑内的博客

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public XlFile getImage() {
        return image;
    }

    public List<Blog> getBlogList() {
        return blogList;
    }
}
