/*
 * Sends Umeng custom events for viewing a post and downloading an image. viewBlogLog stores the
 * application context so downloadImgLog, which takes none, can report too.
 */
package com.midato.darenshe.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户行为记录：友盟自定义事件
 */
public class UserLogUtils {

    private static final String TAG = "UserLogUtils";

    // downloadImgLog 没有 Context 参数：用 viewBlogLog 记下的应用 Context
    private static Context appContext;

    /**
     * 进入帖子详情
     */
    public static void viewBlogLog(Context context, Long blogId) {
        // The application context is stored rather than the caller's, so the static field does not
        // hold an activity.
        appContext = context.getApplicationContext();
        MobclickAgent.onEvent(context, "view_blog", String.valueOf(blogId));
    }

    /**
     * 下载歌名片
     */
    public static void downloadImgLog(Long songId) {
        // Until viewBlogLog has run once, downloads are only written to the local log.
        // String.valueOf on a null Long gives "null".
        if (appContext != null) {
            MobclickAgent.onEvent(appContext, "download_img", String.valueOf(songId));
        } else {
            Log.i(TAG, "download_img " + songId);
        }
    }
}
