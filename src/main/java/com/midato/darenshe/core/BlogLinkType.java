/*
 * Maps SELF to code 0 and OUT to code 1; getValue returns that Short, and getEnumName returns the
 * identifier rather than the label.
 */
package com.midato.darenshe.core;

public enum BlogLinkType implements ValuedEnum {
    SELF((short) 0, "自发内容"), OUT((short) 1, "外链");
    private Short val;
    private String name;

    private BlogLinkType(Short val, String name) {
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
