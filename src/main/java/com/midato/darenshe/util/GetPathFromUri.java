/*
 * Maps a picker Uri to a filesystem path. A file Uri gives its path directly; a content Uri is
 * queried for the "_data" column of its first row. Any other scheme, a null cursor or a provider
 * without that column yields null.
 */
package com.midato.darenshe.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 选择器返回的 Uri 转成文件路径
 */
public class GetPathFromUri {

    /**
     * file:// 直接取路径；content:// 查 _data 列；取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    int idx = cursor.getColumnIndex("_data");
                    // getColumnIndex gives -1 when the provider has no such column, and
                    // moveToFirst is false on an empty result.
                    if (idx >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(idx);
                    }
                } finally {
                    // Runs on the early return as well, so the cursor is closed on every path.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
