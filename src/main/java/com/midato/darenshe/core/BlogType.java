/*
 * Maps eight BlogType constants to the Short codes 0 to 7 through getValue; getEnumName returns
 * the identifier and getName returns the label. Because setName changes the label on a shared
 * constant, the new label is seen everywhere in the process.
 */
package com.midato.darenshe.core;

public enum BlogType implements ValuedEnum {
    COPYBOOK((short) 0, "字帖"), ARTICLE((short) 1, "文章"),VIDEO((short) 2, "视频"),WORKS((short) 3, "作品"),FEELING((short) 4, "说说"),COURSE((short)5,"教程"),COURSE_CHILD((short)6,"课程视频"),
    GROUP_CUSTOM((short)7, "合集");
    private Short val;
    private String name;
    private BlogType(Short val, String name) {
        this.val = val;
        this.name= name;
    }

    public Object getValue() {
        return val;
    }

    public String getEnumName() {
        return this.name();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
