/*
 * Gives PC, APP and IOS the Short codes 0, 1 and 2; getValue returns the code and getEnumName the
 * constant identifier, not the label.
 */
package com.midato.darenshe.core;

public enum LoginUserType implements ValuedEnum {
    PC((short) 0, "PC登陆"), APP((short) 1, "APP登录"), IOS((short) 2, "IOS");
    private Short val;
    private String name;

    private LoginUserType(Short val, String name) {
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
