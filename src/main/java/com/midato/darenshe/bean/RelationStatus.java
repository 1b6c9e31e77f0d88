/*
 * Maps the four follow states to Integer codes 0 to 3. getValue returns the code, and getEnumName
 * returns the constant's identifier, such as CARE_BOTH.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.ValuedEnum;

public enum RelationStatus implements ValuedEnum {

    NORELATION(0, "互不关注"),
    CARE_HIM(1, "我关注他"),
    CARE_ME(2, "他关注我"),
    CARE_BOTH(3, "互相关注");

    private Integer val;

    private String name;

    private RelationStatus(Integer val, String name) {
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
