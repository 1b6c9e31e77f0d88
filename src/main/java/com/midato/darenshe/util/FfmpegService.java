/*
 * Compresses a video with one shared instance: getInstance also replaces the stored context, and
 * compressVideo loads the compressor binary and runs an ffmpeg-style command from srcPath to
 * dstPath, reporting progress as a percentage of the source duration. Every callback first checks
 * that currentListener still equals the listener of its own run, so a later compressVideo call or
 * stopCompress silences earlier runs. Success, failure and load failure clear currentListener
 * before calling out, so each run reports its end at most once.
 */
package com.midato.darenshe.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import videocompress.CompressListener;
import videocompress.Compressor;
import videocompress.InitListener;

/**
 * 发帖前压缩视频（ffmpeg），做法同 TestActivity
 */
public class FfmpegService {

    private static final String TAG = "FfmpegService";

    // 超过 10M 的视频才压缩
    private static final long COMPRESS_MIN_SIZE = 10 * 1024 * 1024;

    private static FfmpegService instance;

    private Context context;
    // 当前压缩的回调，stopCompress 后置空，之后的结果不再回调
    private VideoCompressListener currentListener;

    /**
     * 压缩器需要 Activity，所以记下最近一次传入的 context（发帖页）
     */
    public static FfmpegService getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegService();
        }
        // Overwritten on every call, so compressVideo uses whichever context was passed last.
        instance.context = context;
        return instance;
    }

    public boolean shouldVideoCompress(String path) {
        // Files of 10 MiB or less return false, as do missing files, whose length reads as 0.
        return path != null && new File(path).length() > COMPRESS_MIN_SIZE;
    }

    /**
     * 把 srcPath 压缩到 dstPath，进度为源视频时长的百分比
     */
    public void compressVideo(final String srcPath, final String dstPath, final VideoCompressListener listener) {
        currentListener = listener;
        // Read once before starting, so every progress callback divides by the same duration; it
        // is 0 when unknown.
        final double videoLength = getVideoLength(srcPath);
        // The stored context must be an Activity, otherwise this cast throws ClassCastException.
        final Compressor compressor = new Compressor((Activity) context);
        compressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                String cmd = "-y -i " + srcPath + " -strict -2 -vcodec libx264 -preset ultrafast " +
                        "-crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 400x320 -aspect 100:80 " + dstPath;
                compressor.execCommand(cmd, new CompressListener() {
                    // Progress of this run so far, returned unchanged when a message carries no
                    // usable time.
                    private int progress = 0;

                    @Override
                    public void onExecSuccess(String message) {
                        // Identity check: only the run that is still current may report.
                        if (currentListener == listener) {
                            currentListener = null;
                            listener.onExecSuccess();
                        }
                    }

                    @Override
                    public void onExecFail(String reason) {
                        if (currentListener == listener) {
                            currentListener = null;
                            listener.onExecFail(reason);
                        }
                    }

                    @Override
                    public void onExecProgress(String message) {
                        // Progress is worked out even for a stale run, but it reaches the listener
                        // only if that run is still current.
                        progress = getProgress(message, videoLength, progress);
                        if (currentListener == listener) {
                            listener.onExecProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onLoadFail(String reason) {
                if (currentListener == listener) {
                    currentListener = null;
                    listener.onExecFail(reason);
                }
            }
        });
    }

    /**
     * 页面关闭时调用：正在进行的压缩不再回调
     */
    public void stopCompress() {
        currentListener = null;
    }

    /**
     * 视频时长（秒），取不到时为 0
     */
    private double getVideoLength(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            // The duration metadata is in milliseconds, so dividing by 1000 gives seconds; a null
            // or non-numeric value lands in the catch.
            return Double.parseDouble(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            Log.w(TAG, "duration: " + e);
            return 0;
        } finally {
            // release is wrapped on its own so a failure there cannot replace the duration being
            // returned.
            try {
                retr.release();
            } catch (Exception e) {
                Log.w(TAG, "release: " + e);
            }
        }
    }

    /**
     * ffmpeg 输出里的 "00:mm:ss" 换算成进度百分比；没有可用时间时返回上次的进度
     */
    private int getProgress(String source, double videoLength, int lastProgress) {
        if (source.contains("start: 0.000000")) {//避免首次时间为0而导致计算错误
            return lastProgress;
        }
        // Matches only times under one hour, since the hour field must be 00; only the minutes and
        // seconds are read.
        Matcher m = Pattern.compile("00:\\d{2}:\\d{2}").matcher(source);//截取字符串中的时间
        // A videoLength of 0 skips the division and keeps the last progress.
        if (m.find() && videoLength != 0) {
            String[] temp = m.group(0).split(":");
            double seconds = Double.parseDouble(temp[1]) * 60 + Double.parseDouble(temp[2]);//把当前时间转换成秒
            // E.g. 00:01:30 in a 180 s video: 90*100/180 = 50; the result is capped at 100 and
            // truncated to int.
            return (int) Math.min(100, seconds * 100 / videoLength);
        }
        return lastProgress;
    }

    public interface VideoCompressListener {
        void onExecSuccess();

        void onExecFail(String message);

        void onExecProgress(int progress);
    }
}
