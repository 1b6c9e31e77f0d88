/*
 * Request asking for an SMS captcha to be sent to one phone number.
 */
package com.midato.darenshe.bean;

/**
 * 发送短信验证码请求
 */
public class SendCaptchaDto {

    private String phone;//手机号

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
