/*
 * A song entry that links its Singer, icon file and owning blog id, with the score stored as
 * BlogItem blocks; name, singer and blogId are settable, while icon and blogItemList are
 * read-only.
 */
package com.midato.darenshe.bean;

import java.util.List;

/**
 * 书法音乐
 */
public class Song extends Identity {

    private String name;//歌名

    private Singer singer;//歌手

    private XlFile icon;//图标

    private Long blogId;//所属博客id

    private List<BlogItem> blogItemList;//歌谱内容项

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Singer getSinger() {
        return singer;
    }

    public void setSinger(Singer singer) {
        this.singer = singer;
    }

    public XlFile getIcon() {
        return icon;
    }

    public Long getBlogId() {
        return blogId;
    }

    public void setBlogId(Long blogId) {
        this.blogId = blogId;
    }

    public List<BlogItem> getBlogItemList() {
        return blogItemList;
    }
}
