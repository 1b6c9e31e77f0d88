/*
 * First step of password recovery: the phone number and captcha to be checked before a reset id is
 * given.
 */
package com.midato.darenshe.bean;

/**
 * 忘记密码-验证验证码请求
 */
public class ForgetValidateRequestDto {

    private String phone;//手机号

    private String captcha;//验证码

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
