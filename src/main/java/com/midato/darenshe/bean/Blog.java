/*
 * Shared model for every kind of post the API returns, filled by GSON from the field names and
 * also sent back when creating a post. itemList holds the full content for detail and publish, and
 * outlineItemList holds the shorter list view. Counters and the didCollect and didPraise flags
 * describe the current user's view of the post, and childList carries nested posts.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.BlogType;

import java.util.Date;
import java.util.List;

/**
 * 博客(字帖、文章、视频、作品、说说、教程等)
 */
public class Blog extends Identity {

    private String title;//标题

    private String intro;//简介

    private BlogType type;//类型

    private String cover;//封面(七牛key)

    /**
     * This field is write-only here: set when creating a post in a tribe and sent to the server,
     * with no getter.
     */
    private Long tribeId;//所属部落id

    /**
     * The same item type is used for the full and outline lists, so a view can render either one.
     */
    private List<BlogItem> itemList;//内容项(详情、发布)

    private List<BlogItem> outlineItemList;//概要内容项(列表)

    private Long userId;//发布者id

    private UserDetail userDetail;//发布者信息

    private Date createDate;//发布时间

    /**
     * Primitive counters parse as 0 when the server omits them.
     */
    private int viewCount;//浏览数

    private int commentCount;//评论数

    /**
     * Of the counters, only praiseCount and collectCount have setters, so these two can be changed
     * on the client after a praise or collect call.
     */
    private int praiseCount;//点赞数

    private int collectCount;//收藏数

    /**
     * Primitive flags default to false when absent from the response.
     */
    private boolean didCollect;//我是否已收藏

    private boolean didPraise;//我是否已点赞

    private Writer writer;//书法家(字帖)

    /**
     * This is a separate number from childList, so it can be non-zero while childList is null or
     * shorter.
     */
    private int childCount;//子博客数量

    private List<BlogChild> childList;//子博客

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public BlogType getType() {
        return type;
    }

    public void setType(BlogType type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTribeId(Long tribeId) {
        this.tribeId = tribeId;
    }

    public List<BlogItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<BlogItem> itemList) {
        this.itemList = itemList;
    }

    public List<BlogItem> getOutlineItemList() {
        return outlineItemList;
    }

    public Long getUserId() {
        return userId;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public boolean getDidCollect() {
        return didCollect;
    }

    public boolean getDidPraise() {
        return didPraise;
    }

    public Writer getWriter() {
        return writer;
    }

    public int getChildCount() {
        return childCount;
    }

    public List<BlogChild> getChildList() {
        return childList;
    }
}
