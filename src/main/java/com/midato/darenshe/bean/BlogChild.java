/*
 * Read-only title and id of one child blog listed under a collection or course.
 */
package com.midato.darenshe.bean;

import java.io.Serializable;

/**
 * 合集/课程下的子博客
 */
public class BlogChild implements Serializable {

    private String title;//标题

    private Long blogId;//博客id

    public String getTitle() {
        return title;
    }

    public Long getBlogId() {
        return blogId;
    }
}
