/*
 * Wraps the unread-message count; an unset count reads as 0.
 */
package com.midato.darenshe.bean;

/**
 * 未读消息数量
 */
public class MessageNotRead {

    private int count;//未读数量

    public int getCount() {
        return count;
    }
}
