/*
 * A singer with a name, an avatar file and a song count; only the name has a setter.
 */
package com.midato.darenshe.bean;

/**
 * 歌手
 */
public class Singer extends Identity {

    private String name;//名字

    private XlFile header;//头像

    private int songCount;//歌曲数量

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public XlFile getHeader() {
        return header;
    }

    public int getSongCount() {
        return songCount;
    }
}
