/*
 * Defines four BannerType constants coded 0 to 3, with NULL as 0; getValue yields the Short code
 * and getEnumName the constant identifier, not its label.
 */
package com.midato.darenshe.core;

public enum BannerType implements ValuedEnum {
    NULL((short) 0, "不跳转"), BLOG((short) 1, "帖子"),LINK((short) 2, "链接"),WRITER((short) 3, "书法家");
    private Short val;
    private String name;
    private BannerType(Short val, String name) {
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
