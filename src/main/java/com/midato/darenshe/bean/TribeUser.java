package com.midato.darenshe.bean;

/**
 * 部落成员记录
 */
public class TribeUser extends Identity {

    /**
     * Links one user to one tribe; neither field has accessors here.
     */
    private Long tribeId;//部落id

    private Long userId;//用户id
}
