/*
 * Defines two AdvChannel constants coded 0 and 1, each with a display label; getValue returns the
 * code as a Short and getEnumName returns the constant identifier.
 */
package com.midato.darenshe.core;

public enum AdvChannel implements ValuedEnum {
    GDT((short) 0, "广点通"), XIAOMI((short) 1, "小米");
    private Short val;
    private String name;

    private AdvChannel(Short val, String name) {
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
