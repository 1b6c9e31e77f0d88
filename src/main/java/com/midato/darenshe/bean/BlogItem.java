/*
 * One content block of a blog; the int type picks text, image, video or audio and decides how the
 * content string is read.
 */
package com.midato.darenshe.bean;

import java.io.Serializable;

/**
 * 博客的内容项
 */
public class BlogItem implements Serializable {

    /**
     * 0文字 1图片 2视频 3音频
     */
    private int type;//类型

    private String content;//内容(文字或七牛key/地址)

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
