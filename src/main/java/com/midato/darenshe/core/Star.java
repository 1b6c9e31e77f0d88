/*
 * Maps the twelve Star constants to the Integer codes 1 to 12 in declaration order, so Aries is 1
 * and Pisces is 12; unlike the Short-coded enums, getValue returns an Integer, getText returns the
 * label and getEnumName returns the identifier.
 */
package com.midato.darenshe.core;

public enum Star implements ValuedEnum {
    Aries(1, "白羊座") ,Taurus(2, "金牛座") ,Gemini(3, "双子座") ,Cancer(4, "巨蟹座") ,
    Leo(5, "狮子座") ,Virgo(6, "处女座") ,Libra(7, "天秤座") ,Scorpio(8, "天蝎座") ,
    Sagittarius(9, "射手座") ,Capricorn(10, "摩羯座") ,Aquarius(11, "水瓶座") ,Pisces(12, "双鱼座");
    private Integer val;
    private String name;

    private Star(Integer val, String name) {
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
