// Stand-in for the MiPush SDK log archiver (not served by any registry): packs the log files of a
// period (files in <external files dir>/MiPushLog changed between the two dates) into a zip file.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class a {
    // 日志类型，用在压缩包的名字里
    private int logType;

    a() {
    }

    void a(int logType) {
        this.logType = logType;
    }

    // 打包时间段内的日志，没有日志时返回 null
    File a(Context ctx, Date from, Date to, File dir) {
        File[] logs = new File(ctx.getExternalFilesDir(null), "MiPushLog").listFiles();
        if (logs == null) {
            return null;
        }
        File zip = new File(dir, "log_" + logType + "_" + System.currentTimeMillis() + ".zip");
        int count = 0;
        byte[] buf = new byte[8192];
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            for (File log : logs) {
                long time = log.lastModified();
                if (!log.isFile() || time < from.getTime() || time > to.getTime()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(log.getName()));
                FileInputStream in = new FileInputStream(log);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
                count++;
            }
        } catch (IOException e) {
            count = 0;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (count == 0) {
            zip.delete();
            return null;
        }
        return zip;
    }
}
