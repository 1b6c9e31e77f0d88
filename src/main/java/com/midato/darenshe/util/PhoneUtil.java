/*
 * Checks mobile number format with a regex.
 */
package com.midato.darenshe.util;

/**
 * 手机号校验
 */
public class PhoneUtil {

    /**
     * 1 开头的 11 位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit: a "1" and then exactly ten digits, so "+86"
        // prefixes or spaces fail. phone must not be null.
        return phone.matches("1\\d{10}");
    }
}
