/*
 * Static helpers over java.io for deleting a file or a whole directory tree, taking the extension
 * off a path, creating directories, and reading or writing a whole file as UTF-8 text. Each method
 * stands alone and holds no state. The reader and the writer each open one stream and close it in
 * a finally block, so an exception during the read or write still releases the file.
 */
package com.midato.darenshe.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写与删除
 */
public class FileUtils {

    /**
     * Returns false for a directory or a missing path, so this never removes folders. It returns
     * true only when the delete itself succeeds.
     */
    public static boolean delFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 删除文件夹及其中所有内容
     */
    public static void delFolder(String path) {
        delete(new File(path));
    }

    /**
     * Works depth-first: children go before their parent, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file or an unreadable directory, which ends
     * the recursion there. Failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 扩展名（不带点），没有时返回 ""
     */
    public static String getExtension(String path) {
        // Only the part after the last '/' is searched, so a dot in a directory name is never
        // taken. For example, "a.b/c" gives "" and "x/pic.tar.gz" gives "gz".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static void mkdirIfnotExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parents. Its result is ignored.
            dir.mkdirs();
        }
    }

    /**
     * 覆盖写入文本（UTF-8）
     */
    public static void writeFile(String content, String path) throws IOException {
        // FileOutputStream truncates an existing file before the write.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            // All bytes are collected before decoding, so a multibyte character split across two
            // reads still decodes whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
