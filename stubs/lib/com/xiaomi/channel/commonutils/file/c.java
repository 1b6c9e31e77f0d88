// Stand-in for a file helper of the MiPush SDK (not served by any registry): d() tells whether the
// external storage is mounted and writable, the guard before log files are packed there.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class c {

    // 外部存储可写
    public static boolean d() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }
}
