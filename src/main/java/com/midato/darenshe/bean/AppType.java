/*
 * Gives each app type a Short code, ANDROID 0 and IOS 1. getEnumName returns the constant's
 * identifier through name(), not the stored name field.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.ValuedEnum;

public enum AppType implements ValuedEnum {

    ANDROID((short) 0, "安卓"),
    IOS((short) 1, "IOS");

    private Short val;

    private String name;

    private AppType(Short val, String name) {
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
