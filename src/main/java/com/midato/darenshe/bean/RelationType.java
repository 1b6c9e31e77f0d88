package com.midato.darenshe.bean;

import com.midato.darenshe.core.ValuedEnum;

/**
 * Two relation lists with Integer codes 1 and 2; no constant uses 0. getValue returns the code and
 * getEnumName the constant's identifier.
 */
public enum RelationType implements ValuedEnum {

    CARE(1, "关注的人"),
    FANS(2, "粉丝");

    private Integer val;

    private String name;

    private RelationType(Integer val, String name) {
        this.val = val;
        this.name = name;
    }

    public Object getValue() {
        return val;
    }

    public String getEnumName() {
        return name();
    }
}
