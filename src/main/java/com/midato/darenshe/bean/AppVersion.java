/*
 * Latest-release info from the API, read only through getters; versionCode is a plain int, so a
 * missing value parses as 0.
 */
package com.midato.darenshe.bean;

/**
 * app版本信息
 */
public class AppVersion {

    private int versionCode;//版本号

    private String versionName;//版本名称

    private String description;//更新说明

    private String file;//安装包地址

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }
}
