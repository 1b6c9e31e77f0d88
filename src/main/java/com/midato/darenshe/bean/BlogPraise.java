/*
 * A praise record: who praised, as both the raw user id and an embedded UserDetail, and when, with
 * its own id from Identity.
 */
package com.midato.darenshe.bean;

import java.util.Date;

/**
 * 博客点赞记录
 */
public class BlogPraise extends Identity {

    private Long userId;//点赞者id

    private UserDetail userDetail;//点赞者信息

    private Date createDate;//点赞时间

    public Long getUserId() {
        return userId;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
