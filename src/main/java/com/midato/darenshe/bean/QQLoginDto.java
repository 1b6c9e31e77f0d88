/*
 * Third-party login request that carries an authorization access token in place of name and
 * password, plus the same user type, version and location fields as LoginDto.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.LoginUserType;

/**
 * qq登录请求
 */
public class QQLoginDto {

    private String accessToken;//qq授权token

    private LoginUserType loginUserType;//登录用户类型

    private String versionsNum;//app版本

    private String city;//城市

    private Double lng;//经度

    private Double lat;//纬度

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginUserType(LoginUserType loginUserType) {
        this.loginUserType = loginUserType;
    }

    public void setVersionsNum(String versionsNum) {
        this.versionsNum = versionsNum;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The primitive parameter autoboxes into the Double field; lng and lat stay null unless set.
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
