/*
 * Request body shared by login and registration: the phone-number login name and password, a
 * nickname and captcha used for registration, plus user type, app version, and the client's city
 * and coordinates.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.LoginUserType;

/**
 * 登录/注册请求
 */
public class LoginDto {

    private String loginName;//登录名(手机号)

    private String password;//密码

    private String nickname;//昵称(注册)

    private LoginUserType loginUserType;//登录用户类型

    private String versionsNum;//app版本

    private String captcha;//验证码(注册)

    private String city;//城市

    private Double lng;//经度

    private Double lat;//纬度

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLoginUserType(LoginUserType loginUserType) {
        this.loginUserType = loginUserType;
    }

    public void setVersionsNum(String versionsNum) {
        this.versionsNum = versionsNum;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Takes a primitive double that autoboxes into the Double field, so lng stays null only when
     * this setter is never called.
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
