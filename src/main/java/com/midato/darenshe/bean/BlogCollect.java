/*
 * A collect record that takes its id from Identity and wraps the collected Blog.
 */
package com.midato.darenshe.bean;

/**
 * 博客收藏记录
 */
public class BlogCollect extends Identity {

    private Blog blog;//收藏的博客

    public Blog getBlog() {
        return blog;
    }
}
