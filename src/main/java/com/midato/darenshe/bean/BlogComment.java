/*
 * Holds one comment on a blog: its author, text and time, optional reply targets, and counters for
 * replies and praise. Comment ids are strings, while blog and user ids are Longs. A comment can
 * embed up to two other BlogComment objects alongside their ids, so one object can carry a small
 * tree.
 */
package com.midato.darenshe.bean;

import java.util.Date;

public class BlogComment extends StringIdentity {

    /**
     * Every field is boxed or an object reference, so each one stays null until the server data or
     * a setter fills it.
     */
    private Long blogId;//文章id

    private Long userId;//评论发布者id

    private Long replyUserId;//回复用户id

    private String replyCommentId;//回复的评论id

    private String baseCommentId;//基评论id

    private UserDetail replyUserDetial;//回复用户

    private String content;//评论内容

    private UserDetail userDetail;//用户信息

    private Date createDate;//创建时间

    private String latest1Id;//最新的一条回复id

    private String latest2Id;//最新的两条回复id

    /**
     * These are full nested comments of the same type. Their ids are kept separately in latest1Id
     * and latest2Id, and no code here keeps the two in step.
     */
    private BlogComment latest1;//最新的一条回复评论

    private BlogComment latest2;//最新的两条回复评论

    private Integer replyCount;//回复数量

    private Integer praiseCount;//点赞数

    /**
     * This flag is reached through getBase and setBase, so JavaBeans property mapping sees it as
     * "base", not "isBase".
     */
    private Boolean isBase;//是否基评论

    public Long getBlogId() {
        return blogId;
    }

    public void setBlogId(Long blogId) {
        this.blogId = blogId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getBaseCommentId() {
        return baseCommentId;
    }

    public void setBaseCommentId(String baseCommentId) {
        this.baseCommentId = baseCommentId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public UserDetail getReplyUserDetial() {
        return replyUserDetial;
    }

    public void setReplyUserDetial(UserDetail replyUserDetial) {
        this.replyUserDetial = replyUserDetial;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLatest1Id() {
        return latest1Id;
    }

    public void setLatest1Id(String latest1Id) {
        this.latest1Id = latest1Id;
    }

    public String getLatest2Id() {
        return latest2Id;
    }

    public void setLatest2Id(String latest2Id) {
        this.latest2Id = latest2Id;
    }

    public BlogComment getLatest1() {
        return latest1;
    }

    public void setLatest1(BlogComment latest1) {
        this.latest1 = latest1;
    }

    public BlogComment getLatest2() {
        return latest2;
    }

    public void setLatest2(BlogComment latest2) {
        this.latest2 = latest2;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * Returns the boxed flag, which may be null; unboxing a null value into a boolean throws
     * NullPointerException.
     */
    public Boolean getBase() {
        return isBase;
    }

    public void setBase(Boolean base) {
        isBase = base;
    }
}
