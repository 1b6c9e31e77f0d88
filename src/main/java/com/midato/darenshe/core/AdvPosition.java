/*
 * Defines four AdvPosition constants coded 0 to 3, each with a display label; getValue returns the
 * code as a Short, and getEnumName returns the identifier, such as SPLASH, rather than the label.
 */
package com.midato.darenshe.core;

public enum AdvPosition implements ValuedEnum {
    SPLASH((short) 0, "开屏"), BANNER((short) 1, "图片横幅"), NATIVE((short) 2, "原生"),BANNER_BLOG((short) 3, "博客横幅");
    private Short val;
    private String name;

    private AdvPosition(Short val, String name) {
        this.val = val;
        this.name = name;
    }

    public Object getValue() {
        return val;
    }

    public String getEnumName() {
        return this.name();
    }
}
