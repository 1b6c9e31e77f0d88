/*
 * Maps four MessageLinkType constants to the codes 0 to 3, held as a primitive short that getValue
 * boxes to a Short; getEnumName gives the constant identifier.
 */
package com.midato.darenshe.core;

public enum MessageLinkType implements ValuedEnum {
    NULL((short) 0, "不跳转"), BLOG((short) 1, "博客详情"),ALBUM((short) 2, "专题详情"), USER((short) 3, "用户详情");
    private short val;
    private String name;
    private MessageLinkType(short val, String name) {
        this.val = val;
        this.name= name;
    }

    public Object getValue() {
        return val;
    }

    public String getEnumName() {
        return this.name();
    }
}
