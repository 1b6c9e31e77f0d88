/*
 * Holds an upload token for Qiniu, filled by GSON from the token field.
 */
package com.midato.darenshe.api;

/**
 * 七牛上传token
 */
public class QiniuToken {

    private String token;//上传token

    public String getToken() {
        return token;
    }
}
