/*
 * Fetches an image through ImageHelper.download and blurs bitmaps. blurBitmap shrinks the image
 * until its longer side is at most MAX_SIZE, then runs four blurRows passes. Each pass is a
 * sliding-window box average along rows that writes its output transposed, so each pair of passes
 * blurs the rows and then the columns once.
 */
package com.midato.darenshe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * 下载图片并做模糊（个人主页顶部背景），都在后台线程调用
 */
public class BlurImageUtil {

    // 模糊前先缩到这个边长以内，背景图不需要细节
    private static final int MAX_SIZE = 200;

    /**
     * 下载失败时返回 null
     */
    public static Bitmap getBitMBitmap(String url) {
        try {
            byte[] data = ImageHelper.download(url);
            // A null from download makes data.length throw, which the catch also turns into null.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.w("BlurImageUtil", "download " + url + ": " + e);
            return null;
        }
    }

    /**
     * 纯 Java 的盒式模糊（横竖各两遍），返回新图；bitmap 为 null 时返回 null
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // E.g. 800x400: scale = min(1, 200/800) = 0.25, giving 200x100; an image already within
        // 200 keeps scale 1.
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, ...) keeps a very thin image from rounding one side down to 0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < 2; i++) {
            // 每遍把结果转置写出，两遍后回到原方向
            blurRows(pixels, tmp, w, h, radius);
            blurRows(tmp, pixels, h, w, radius);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 对每行做滑动窗口平均，结果转置写入 out
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Preloads the window for x = 0; indices past either edge clamp to the edge pixel.
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writes at column-major index x*h+y, transposing, so the next call with w and h
                // swapped handles the columns as rows.
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step by adding the pixel entering on the right and
                // removing the one leaving on the left, both clamped to the row.
                int pIn = in[row + Math.min(x + r + 1, w - 1)];
                int pOut = in[row + Math.max(x - r, 0)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
