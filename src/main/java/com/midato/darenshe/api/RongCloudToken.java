/*
 * Holds a RongCloud token string, filled by GSON from the token field.
 */
package com.midato.darenshe.api;

/**
 * 融云token
 */
public class RongCloudToken {

    private String token;//融云token
}
