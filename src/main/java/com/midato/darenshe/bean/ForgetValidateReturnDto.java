/*
 * Wraps a single resetId string, which stays null until it is set.
 */
package com.midato.darenshe.bean;

public class ForgetValidateReturnDto {
    private String resetId;

    public String getResetId() {
        return resetId;
    }

    public void setResetId(String resetId) {
        this.resetId = resetId;
    }
}
