/*
 * The logged-in user: an Identity id plus the nested UserDetail profile.
 */
package com.midato.darenshe.bean;

/**
 * 登录用户(序列化保存在本地)
 */
public class User extends Identity {

    private UserDetail userDetail;//用户信息

    public UserDetail getUserDetail() {
        return userDetail;
    }
}
