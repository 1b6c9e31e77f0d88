/*
 * Keeps the app's directory paths in static fields. initSdPath fills them and creates each
 * directory, so it must run before any field is read; they are null until then.
 */
package com.midato.darenshe.util;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录，启动时由 initSdPath 设置并创建
 */
public class SdcardUtil {

    // 应用的外部文件目录（没有外部存储时用内部文件目录）
    public static String sdPath;
    // 临时文件（压缩后的视频等）
    public static String tmpDir;
    // 下载的歌名片
    public static String downloadDir;
    // 登录信息（账号、密码与登录凭据，放在别的应用读写不到的内部文件目录）
    public static String userInfoDir;

    public static void initSdPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        sdPath = dir.getAbsolutePath();
        tmpDir = sdPath + "/tmp";
        downloadDir = sdPath + "/download";
        // Always under the internal files directory, even when sdPath is external.
        userInfoDir = context.getFilesDir().getAbsolutePath() + "/userinfo";
        FileUtils.mkdirIfnotExists(sdPath);
        FileUtils.mkdirIfnotExists(tmpDir);
        FileUtils.mkdirIfnotExists(downloadDir);
        FileUtils.mkdirIfnotExists(userInfoDir);
    }
}
