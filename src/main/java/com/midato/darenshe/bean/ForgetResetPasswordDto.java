/*
 * Second step of password recovery: pairs the reset id from the validation step with the new
 * password.
 */
package com.midato.darenshe.bean;

/**
 * 忘记密码-重置密码请求
 */
public class ForgetResetPasswordDto {

    private String resetId;//验证通过后返回的重置id

    private String password;//新密码

    public void setResetId(String resetId) {
        this.resetId = resetId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
