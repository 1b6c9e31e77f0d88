package com.midato.darenshe.util;

/**
 * 常量与服务器地址设置
 */
public class Constants {

    /**
     * 字帖的音乐是否关闭
     */
    public static boolean isMusicClose = false;

    /**
     * 云旺IM登录密码
     */
    public static final String IM_USER_PWD = "darenshe";

    /**
     * 服务器地址(本机)
     */
    public static final String SERVER_HOST = "127.0.0.1:18080";

    /**
     * 接口地址
     */
    public static final String BASE_URL = "http://" + SERVER_HOST + "/";

    /**
     * 七牛上传地址
     */
    public static final String UPLOAD_HOST = SERVER_HOST;

    /**
     * 文件(图片、音频、视频)地址
     */
    public static final String FILE_HOST = BASE_URL + "file/";
}
