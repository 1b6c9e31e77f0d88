/*
 * Stores one user's on/off switches for five kinds of message notification, keyed by userId, on
 * top of Identity.
 */
package com.midato.darenshe.bean;

public class UserSetting extends Identity {
    private Long userId;

    /**
     * These flags are boxed Booleans, so each can be true, false or null when unset. Unboxing a
     * null flag into a boolean throws NullPointerException.
     */
    private Boolean messageCommentOn;//评论我的

    private Boolean messagePraiseOn;//赞了我的

    private Boolean messageAtMeOn;//@我的

    private Boolean messageCareOn;//关注我的

    private Boolean messageCareBlogOn;//关注的人的新作

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getMessageCommentOn() {
        return messageCommentOn;
    }

    public void setMessageCommentOn(Boolean messageCommentOn) {
        this.messageCommentOn = messageCommentOn;
    }

    public Boolean getMessagePraiseOn() {
        return messagePraiseOn;
    }

    public void setMessagePraiseOn(Boolean messagePraiseOn) {
        this.messagePraiseOn = messagePraiseOn;
    }

    public Boolean getMessageAtMeOn() {
        return messageAtMeOn;
    }

    public void setMessageAtMeOn(Boolean messageAtMeOn) {
        this.messageAtMeOn = messageAtMeOn;
    }

    public Boolean getMessageCareOn() {
        return messageCareOn;
    }

    public void setMessageCareOn(Boolean messageCareOn) {
        this.messageCareOn = messageCareOn;
    }

    public Boolean getMessageCareBlogOn() {
        return messageCareBlogOn;
    }

    public void setMessageCareBlogOn(Boolean messageCareBlogOn) {
        this.messageCareBlogOn = messageCareBlogOn;
    }
}
