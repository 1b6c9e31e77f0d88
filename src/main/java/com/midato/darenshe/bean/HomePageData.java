/*
 * Groups the sections of a home page: a Banner list, four Blog lists that differ only by the field
 * holding them, and one hot keyword string. Every field stays null until it is set.
 */
package com.midato.darenshe.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object succeeds only if the assigned list implementations and their
 * Banner and Blog elements are Serializable too.
 */
public class HomePageData implements Serializable{
    private List<Banner> bannerList;//专访
    private List<Blog> copybookList;//字帖
    private List<Blog> courseList;//课程
    private List<Blog> articleList;//文章
    private List<Blog> videoList;//视频
    private String hotKeyword;//热词

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<Blog> getCopybookList() {
        return copybookList;
    }

    public void setCopybookList(List<Blog> copybookList) {
        this.copybookList = copybookList;
    }

    public List<Blog> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Blog> courseList) {
        this.courseList = courseList;
    }

    public List<Blog> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Blog> articleList) {
        this.articleList = articleList;
    }

    public List<Blog> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Blog> videoList) {
        this.videoList = videoList;
    }

    public String getHotKeyword() {
        return hotKeyword;
    }

    public void setHotKeyword(String hotKeyword) {
        this.hotKeyword = hotKeyword;
    }
}
