package com.midato.darenshe.api;

import com.midato.darenshe.bean.Blog;

/**
 * 博客分页
 */
public class BlogPage extends Page<Blog> {

}
