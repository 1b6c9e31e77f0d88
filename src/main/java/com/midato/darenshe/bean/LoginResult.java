/*
 * Login or registration response: the session token and the logged-in User.
 */
package com.midato.darenshe.bean;

/**
 * 登录/注册结果
 */
public class LoginResult {

    private String token;//登录token

    private User user;//登录用户

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
