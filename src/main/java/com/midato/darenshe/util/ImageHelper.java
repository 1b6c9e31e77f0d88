/*
 * Loads images into ImageViews. Each public display method turns a key, a user or a path into a
 * source string and passes it to load. load shows a placeholder, checks an in-memory LruCache
 * keyed by source and target size, and on a miss queues the work on a three-thread pool. The
 * worker downloads http sources into memory or reads local files, decodes them downsampled by
 * powers of two (or grabs a video frame), caches the bitmap and posts it to the main thread. The
 * requests map holds the latest cache key per view, so a late result is dropped once the view has
 * been given another image.
 */
package com.midato.darenshe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.UserDetail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片显示：七牛 key 拼成 Constants.FILE_HOST + key（已是 http 地址的原样用），
 * 在后台线程下载并解码（按要求的宽高缩小采样），回主线程设置
 */
public class ImageHelper {

    private static final String TAG = "ImageHelper";

    /**
     * Created lazily by getInstance; the context argument is not read.
     */
    private static ImageHelper instance;

    /**
     * At most three downloads or decodes run at once; further tasks wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    // 每个 ImageView 最后一次请求的图片，列表复用时旧请求的结果不再设置（不占用 View 的 tag，调用方自己在用）
    private final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * The budget is one eighth of the maximum heap in bytes, and sizeOf returns each bitmap's byte
     * count, so both use the same unit and least-recently-used entries are evicted past the cap.
     * For example, a 256 MB heap gives 33,554,432 bytes, which holds four 1080x1920 ARGB_8888
     * bitmaps of 8,294,400 bytes each.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    public void disPlayQiniuImage(String key, ImageView imageView) {
        load(qiniuUrl(key), imageView, 0, 0, 0, false);
    }

    public void disPlayQiniuImage(String key, ImageView imageView, int width, int height) {
        load(qiniuUrl(key), imageView, width, height, 0, false);
    }

    public void disPlayQiniuImageFitView(String key, ImageView imageView) {
        // getWidth and getHeight are 0 before layout, and load then falls back to the screen size.
        load(qiniuUrl(key), imageView, imageView.getWidth(), imageView.getHeight(), 0, false);
    }

    /**
     * 七牛图片样式，如 "blog_list.jpg"：FILE_HOST + key + "-" + style
     */
    public void disPlayQiniuImageWithImageStyle(String key, ImageView imageView, String style) {
        // Same rule as qiniuUrl, but the style is appended after a "-". Empty or http keys pass
        // through unchanged, and the style is then dropped.
        String url = TextUtils.isEmpty(key) || key.startsWith("http") ? key : Constants.FILE_HOST + key + "-" + style;
        load(url, imageView, 0, 0, 0, false);
    }

    /**
     * 视频 key：显示视频的一帧
     */
    public void disPlayQiniuVidoImage(String key, ImageView imageView) {
        // With videoFrame set, width and height only shape the cache key; the frame itself is not
        // downsampled.
        load(qiniuUrl(key), imageView, 0, 0, 0, true);
    }

    public void disPlayQiniuVidoImage(String key, ImageView imageView, int width, int height) {
        load(qiniuUrl(key), imageView, width, height, 0, true);
    }

    /**
     * 头像：header（key 或地址），没有时用 QQ 头像，都没有时用默认头像
     */
    public void disPlayUserHeader(UserDetail userDetail, ImageView imageView) {
        disPlayUserHeader(userDetail, imageView, 0, 0);
    }

    /**
     * The header, passed through qiniuUrl, wins over the QQ header. A null user or two empty
     * values leave the url null, so load keeps only the default avatar showing.
     */
    public void disPlayUserHeader(UserDetail userDetail, ImageView imageView, int width, int height) {
        String url = null;
        if (userDetail != null) {
            if (!TextUtils.isEmpty(userDetail.getHeader())) {
                url = qiniuUrl(userDetail.getHeader());
            } else if (!TextUtils.isEmpty(userDetail.getQqHeader())) {
                url = userDetail.getQqHeader();
            }
        }
        load(url, imageView, width, height, R.drawable.header_default, false);
    }

    public void disPlayUserHeaderFitView(UserDetail userDetail, ImageView imageView) {
        disPlayUserHeader(userDetail, imageView, imageView.getWidth(), imageView.getHeight());
    }

    public void displayLocalImage(String path, ImageView imageView) {
        load(path, imageView, 0, 0, 0, false);
    }

    public void displayNetImage(String url, ImageView imageView) {
        load(url, imageView, 0, 0, 0, false);
    }

    /**
     * An empty key comes back as it is (null stays null), and load treats that as no image.
     */
    private static String qiniuUrl(String key) {
        if (TextUtils.isEmpty(key) || key.startsWith("http")) {
            return key;
        }
        return Constants.FILE_HOST + key;
    }

    /**
     * @param src         http 地址或本地文件路径
     * @param width       要显示的宽高，0 时按屏幕大小
     * @param defaultRes  加载中、没有图片或失败时显示的图，0 为不显示
     */
    private void load(final String src, final ImageView imageView, int width, int height, final int defaultRes,
                      final boolean videoFrame) {
        // The placeholder is set first, so a reused view never keeps its previous picture while
        // the new one loads.
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        } else {
            imageView.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(src)) {
            // Dropping the entry makes any result still in flight for this view fail the check on
            // the main thread.
            requests.remove(imageView);
            return;
        }
        DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
        // A width or height of 0 or less falls back to the screen size.
        final int reqWidth = width > 0 ? width : dm.widthPixels;
        final int reqHeight = height > 0 ? height : dm.heightPixels;
        final String cacheKey = src + "@" + reqWidth + "x" + reqHeight;
        // Recorded before the cache check, so a cache hit also supersedes an older pending request
        // for this view.
        requests.put(imageView, cacheKey);
        Bitmap cached = cache.get(cacheKey);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = videoFrame ? getVideoFrame(src) : decode(src, reqWidth, reqHeight);
                } catch (Exception e) {
                    Log.w(TAG, "load " + src + ": " + e);
                }
                // On failure the placeholder stays and nothing is cached.
                if (bitmap == null) {
                    return;
                }
                cache.put(cacheKey, bitmap);
                final Bitmap result = bitmap;
                // ImageView may only be touched on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A different key means the view has been reused for another image since
                        // this task started.
                        if (cacheKey.equals(requests.get(imageView))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes in two passes, first bounds only, then the real decode. A remote image is downloaded
     * once into data, so both passes read the same bytes instead of fetching twice.
     */
    private static Bitmap decode(String src, int reqWidth, int reqHeight) throws Exception {
        byte[] data = src.startsWith("http") ? download(src) : null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(src, data, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still meets both required sizes. For
        // 4000x3000 at 500x500: /2 gives 2000x1500, kept; /4 gives 1000x750, kept; /8 gives 375
        // for the height, under 500, so the loop stops at 4 and decodes 1000x750. For 4000x3000 at
        // 1080x1920: /2 makes the height 1500, under 1920, so the size stays 1.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(src, data, options);
    }

    /**
     * A null data array means src is a local file path.
     */
    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                : BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads the whole body into memory, with 15 s connect and read timeouts. An HTTP error status
     * makes getInputStream throw, and load catches that.
     */
    static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[8192];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    /**
     * Network sources need the overload that takes a header map. release sits in its own try, so a
     * failure there neither hides the frame nor replaces an earlier exception.
     */
    private static Bitmap getVideoFrame(String src) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (src.startsWith("http")) {
                retriever.setDataSource(src, new HashMap<String, String>());
            } else {
                retriever.setDataSource(src);
            }
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "release: " + e);
            }
        }
    }
}
