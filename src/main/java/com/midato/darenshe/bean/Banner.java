/*
 * Home-page banner record filled by GSON; type tells the reader whether targetId or href applies,
 * and the image is stored as a Qiniu key, not a full URL.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.BannerType;

/**
 * 首页banner
 */
public class Banner extends Identity {

    private String image;//图片(七牛key)

    private BannerType type;//类型

    /**
     * This field is boxed, so it stays null when the server omits it.
     */
    private Long targetId;//目标id(博客id或书法家id)

    private String href;//链接地址

    public String getImage() {
        return image;
    }

    public BannerType getType() {
        return type;
    }

    public Long getTargetId() {
        return targetId;
    }

    public String getHref() {
        return href;
    }
}
