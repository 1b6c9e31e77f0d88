/*
 * Supplies a single Long id and its getter and setter to each subclass; the id is null until
 * assigned.
 */
package com.midato.darenshe.bean;

import java.io.Serializable;

/**
 * 以Long为主键的实体基类，可序列化，子类经Intent传递时id不会丢失
 */
public abstract class Identity implements Serializable {

    private Long id;//主键

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
