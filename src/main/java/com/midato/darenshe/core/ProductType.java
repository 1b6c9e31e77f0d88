/*
 * Maps nine ProductType constants to the consecutive Short codes 0 to 8 in declaration order, with
 * OTHER as 8; getValue returns the code and getEnumName returns the identifier as written, UICKER
 * included, not the display label.
 */
package com.midato.darenshe.core;

public enum ProductType implements ValuedEnum {
    FOLK_GUITAR((short) 0, "民谣吉他"),
    ELECTRIC_GUITAR((short) 1, "电吉他"),
    CLASSICAL_GUITAR((short) 2, "古典吉他"),
    UICKER((short) 3, "尤克里里"),
    CAPO((short) 4, "变调夹"),
    WIRE((short) 5, "琴弦"),
    PIC((short) 6, "拨片"),
    SOUND((short) 7, "音响"),
    OTHER((short) 8, "其他");
    private Short val;
    private String name;

    private ProductType(Short val, String name) {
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
