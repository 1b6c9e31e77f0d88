/*
 * Holds the message text of an API error response, filled by GSON from the message field.
 */
package com.midato.darenshe.api;

/**
 * 接口返回的错误信息
 */
public class ErrorCode {

    private String message;//错误提示

    public String getMessage() {
        return message;
    }
}
