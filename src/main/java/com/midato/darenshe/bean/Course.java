/*
 * A course entry read through getters only: publish time, BlogType, title, content, comment and
 * praise counts, the BlogItem blocks that make up its body, and the publisher as both an id and a
 * User object.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.BlogType;

import java.util.Date;
import java.util.List;

/**
 * 教程
 */
public class Course extends Identity {

    private Date createDate;//发布时间

    private BlogType type;//类型

    private String title;//标题

    private String content;//内容

    private int commentCount;//评论数

    private int praiseCount;//点赞数

    private List<BlogItem> blogItemList;//内容项

    /**
     * Held separately from user, so the publisher id stays readable even where user is null.
     */
    private Long userId;//发布者id

    private User user;//发布者

    public Date getCreateDate() {
        return createDate;
    }

    public BlogType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public List<BlogItem> getBlogItemList() {
        return blogItemList;
    }

    public Long getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }
}
