/*
 * A tribe with a name, a logo key, post and member counts, and whether the current user has
 * joined.
 */
package com.midato.darenshe.bean;

/**
 * 部落
 */
public class Tribe extends Identity {

    private String name;//部落名称

    private String logo;//部落logo(七牛key)

    private int blogCount;//帖子数

    private int memberCount;//成员数

    private boolean isJoined;//我是否已加入

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getBlogCount() {
        return blogCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean getIsJoined() {
        return isJoined;
    }

    /**
     * Only isJoined has a setter; the counts stay as received even when this flag flips.
     */
    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }
}
