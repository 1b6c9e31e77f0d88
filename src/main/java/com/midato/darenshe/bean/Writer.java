/*
 * A calligrapher entry: name, dynasty name and works count, read through getters only.
 */
package com.midato.darenshe.bean;

/**
 * 书法家
 */
public class Writer extends Identity {

    private String name;//名字

    private String dynastyName;//朝代

    private int worksCount;//作品数

    public String getName() {
        return name;
    }

    public String getDynastyName() {
        return dynastyName;
    }

    public int getWorksCount() {
        return worksCount;
    }
}
