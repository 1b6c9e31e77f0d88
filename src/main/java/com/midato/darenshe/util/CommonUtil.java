/*
 * Small static helpers around PackageManager and Intent; each returns a fallback or shows a toast
 * instead of throwing when the package or a handler is missing.
 */
package com.midato.darenshe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * 版本号、渠道名、打开外部浏览器
 */
public class CommonUtil {

    /**
     * 当前版本号（versionCode）
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the app's own package cannot be found.
            return 0;
        }
    }

    /**
     * 清单里 application 的 meta-data UMENG_CHANNEL
     */
    public static String getUmengChanel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Gives an empty string both when the application has no meta-data bundle and when the
            // key is absent.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 用系统浏览器打开链接，没有能打开的应用时只提示
     */
    public static void startNativeBrowserSafe(Context context, String url) {
        // Uri.parse does not validate, so any string reaches the resolve check below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checking resolveActivity first avoids ActivityNotFoundException when no app can handle
        // the URL.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有可以打开链接的浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
