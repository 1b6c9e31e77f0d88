/*
 * A system message with text and time; linkType says what kind of target it opens and linkId gives
 * that target's id, so the two are read together.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.MessageLinkType;

import java.util.Date;

/**
 * 系统消息
 */
public class Message extends Identity {

    private String content;//消息内容

    private Date createDate;//创建时间

    private MessageLinkType linkType;//链接类型

    private Long linkId;//链接目标id(博客id、用户id等)

    public String getContent() {
        return content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public MessageLinkType getLinkType() {
        return linkType;
    }

    public Long getLinkId() {
        return linkId;
    }
}
