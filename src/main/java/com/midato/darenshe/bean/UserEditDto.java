/*
 * Profile edit request with write-only setters for age, header and cover keys, nickname, sex, star
 * and description; every field uses an object type, so any field left unset stays null.
 */
package com.midato.darenshe.bean;

import com.midato.darenshe.core.Sex;
import com.midato.darenshe.core.Star;

/**
 * 编辑用户信息请求
 */
public class UserEditDto {

    /**
     * Integer rather than int, so the age can be left null.
     */
    private Integer age;//年龄

    private String header;//头像(七牛key)

    private String cover;//个人主页背景(七牛key)

    private String nickname;//昵称

    private Sex sex;//性别

    private Star star;//星座

    private String description;//签名

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
