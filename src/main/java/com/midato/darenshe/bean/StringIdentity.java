/*
 * Counterpart to Identity for entities whose key is a String; the id stays null until set.
 */
package com.midato.darenshe.bean;

import java.io.Serializable;

/**
 * 以String为主键的实体基类(如评论)
 */
public abstract class StringIdentity implements Serializable {

    private String id;//主键

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
