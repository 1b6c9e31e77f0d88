/*
 * Codes MALE as 0 and FEMALE as 1 in a primitive short that getValue returns boxed; getText gives
 * the display label and getEnumName the identifier.
 */
package com.midato.darenshe.core;

public enum Sex implements ValuedEnum {
    MALE((short) 0, "男"), FEMALE((short) 1, "女");
    private short val;
    private String name;

    private Sex(short val, String name) {
        this.val = val;
        this.name = name;
    }

    public Object getValue() {
        return val;
    }

    public String getEnumName() {
        return this.name();
    }

    public String getText() {
        return name;
    }
}
