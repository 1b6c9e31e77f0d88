package com.midato.darenshe.bean;

/**
 * 功能开关
 */
public class FunctionSwitch {

    private String name;//功能名称

    /**
     * Boxed Boolean, so null (unset) differs from false; the class has no accessors.
     */
    private Boolean open;//是否开启
}
