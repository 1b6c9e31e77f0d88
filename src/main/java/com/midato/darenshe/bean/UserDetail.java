/*
 * Profile data for one user: identity and display fields, relation flags relative to the viewing
 * user, activity counters and last login time. The editable display fields and cared have setters,
 * while userId, qqHeader, mine, the counters and loginTime are read-only. It does not extend
 * Identity, so it carries userId instead of an id.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.Sex;
import com.midato.darenshe.core.Star;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户信息
 */
public class UserDetail implements Serializable {

    private Long userId;//用户id

    private String nickname;//昵称

    private String header;//头像(七牛key或http地址)

    /**
     * Kept apart from header and has no setter, so it always holds the value as received.
     */
    private String qqHeader;//qq头像地址

    private String cover;//个人主页背景(七牛key)

    private String description;//签名

    private Sex sex;//性别

    /**
     * Integer, so null means no age given, unlike the int counters, which default to 0.
     */
    private Integer age;//年龄

    private Star star;//星座

    /**
     * Has no setter, so whether this profile is the viewer's own is fixed as received.
     */
    private boolean mine;//是否是我自己

    private boolean cared;//我是否已关注

    private int blogCount;//帖子数

    private int careCount;//关注数

    private int fansCount;//粉丝数

    private int collectCount;//收藏数

    private int viewCount;//来访数

    private Date loginTime;//最后登录时间

    public Long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getQqHeader() {
        return qqHeader;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Star getStar() {
        return star;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    public boolean getMine() {
        return mine;
    }

    public boolean getCared() {
        return cared;
    }

    /**
     * cared is the only relation flag with a setter; fansCount is not adjusted along with it.
     */
    public void setCared(boolean cared) {
        this.cared = cared;
    }

    public int getBlogCount() {
        return blogCount;
    }

    public int getCareCount() {
        return careCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public Date getLoginTime() {
        return loginTime;
    }
}
