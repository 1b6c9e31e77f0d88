/*
 * Maps IMAGE, AUDIO and VIDEO to the Short codes 0, 1 and 2 through getValue; getEnumName returns
 * the constant identifier, and the label stays private.
 */
package com.midato.darenshe.core;

public enum BlogFileType implements ValuedEnum {
    IMAGE((short) 0, "图片"), AUDIO((short) 1, "音频"),VIDEO((short) 2, "视频");
    private Short val;
    private String name;
    private BlogFileType(Short val, String name) {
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
