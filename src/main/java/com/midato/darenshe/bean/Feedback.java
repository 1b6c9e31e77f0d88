/*
 * Outgoing feedback payload, written only through setters: the message text plus the sender's app
 * type and version string.
 */
package com.midato.darenshe.bean;

/**
 * 意见反馈
 */
public class Feedback {

    private String content;//反馈内容

    private AppType appType;//app类型

    private String appVersion;//app版本

    public void setContent(String content) {
        this.content = content;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
