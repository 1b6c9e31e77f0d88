/*
 * One visit to a personal page: the visitor's UserDetail and when the visit happened.
 */
package com.midato.darenshe.bean;

import java.util.Date;

/**
 * 个人主页访问记录
 */
public class UserView extends Identity {

    private UserDetail viewer;//访客信息

    private Date createDate;//访问时间

    public UserDetail getViewer() {
        return viewer;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
