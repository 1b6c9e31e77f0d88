package com.midato.darenshe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 查看大图：应用里没有图片浏览页，交给系统能看图片的应用打开第 index 张
 */
public class PhotoviewUtil {

    /**
     * @param isCopybook 字帖、歌名片为 true（系统看图应用不区分）
     */
    public static void startImageBrower(Context context, int index, ArrayList<String> imageUrls, boolean isCopybook) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // index must lie inside imageUrls. The string is parsed as a Uri and sent with the
        // wildcard image MIME type.
        intent.setDataAndType(Uri.parse(imageUrls.get(index)), "image/*");
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when nothing can handle the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有可以查看图片的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param name 歌名（下载目录名）；同样打开图片地址
     */
    public static void startImageBrower(Context context, int index, ArrayList<String> imageUrls, String name,
                                        boolean isCopybook) {
        // Hands over to the four-argument overload; name is not passed on.
        startImageBrower(context, index, imageUrls, isCopybook);
    }
}
