/*
 * Queues multi-URL download tasks on a shared thread pool and reports their progress to listeners
 * whose key equals the task id. addDownload wraps each task in a DownloadRunnable marked as
 * waiting and records it in activeRunnables. The runnable totals the lengths of all URLs, copies
 * each URL into the task's save directory, and posts progress, finish or error callbacks to the UI
 * thread through the Activity. registerListener replays the current state to a new listener, taken
 * from activeRunnables or, failing that, from the tasks persisted by DownloadPreferrencUtils,
 * which the runnable writes on success.
 */
package com.midato.darenshe.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.midato.darenshe.util.FileUtils;
import com.midato.darenshe.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 多任务多线程下载
 */
@SuppressLint("NewApi")
public class DownloadHelper {
    //线程池
    private ThreadPool pool;
    // 监听器
    private ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();
    //等待中和正在下载的所有任务
    private List<DownloadRunnable> activeRunnables = new ArrayList<DownloadHelper.DownloadRunnable>();
    //context
    private Activity context;

    /**
     * Creates one shared helper on first use; the Activity passed on that first call is kept for
     * all UI posting and preference access, and later arguments are ignored.
     */
    public static DownloadHelper getInstance(Activity context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    private static DownloadHelper instance;

    private DownloadHelper(Activity context) {
        this.context = context;
        // The pool is built and initialised here, before any addDownload call can queue work on
        // it.
        pool = new ThreadPool(3, 100);
        pool.init();
    }

    /**
     * 添加下载
     *
     * @param downLoadTask
     * @return
     */
    public boolean addDownload(DownLoadTask downLoadTask) {
        boolean result = true;
        // A null task, or one with an empty id, queues nothing and returns false.
        if (downLoadTask != null && !TextUtils.isEmpty(downLoadTask.getId())) {
            for (DownloadListener l : listeners) {
                if (l.getKey().equals(downLoadTask.getId())) {
                    l.onWait();
                }
            }
            DownloadRunnable runnable = new DownloadRunnable(downLoadTask);
            // Setting WAIT before queuing lets registerListener report waiting until the first
            // chunk arrives and the state becomes DOWNLOADING.
            runnable.setState(DownloadHelper.STATE_WAIT);
            // No existing runnable with the same id is looked for, so adding one task twice queues
            // two runnables that write into the same directory.
            activeRunnables.add(runnable);
            pool.addTask(runnable);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 注册监听器
     *
     * @param listener
     * @return
     */
    public boolean registerListener(final DownloadListener listener) {
        boolean result = true;
        // An empty key registers nothing and returns false; a key with no active or saved task is
        // left in the onNormal state.
        if (!TextUtils.isEmpty(listener.getKey())) {
            //先初始化为正常状态
            listener.onNormal();
            //判断是否在- active runnables-列表中
            boolean active = false;
            // A waiting match gives onWait and ends the scan; a downloading match replays its last
            // percent and the scan goes on. A runnable already in SUCCESSED leaves active false,
            // so the persisted list decides for it.
            for (DownloadRunnable r : activeRunnables) {
                if (r.getDownload().getId().equals(listener.getKey())) {
                    if (r.getState() == STATE_WAIT) {
                        active = true;
                        //同步等待状态
                        listener.onWait();
                        break;
                    } else if (r.getState() == STATE_DOWNLOADING) {
                        active = true;
                        //同步进度
                        listener.onProgress(r.getPercent());
                    }
                }
            }
            //判断是否已在本地下载完成
            boolean hasdowned = false;
            if (!active) {
                for (DownLoadTask downLoadTask : DownloadPreferrencUtils.getInstance(context).getAllDownloadTask()) {
                    if (downLoadTask.getId().equals(listener.getKey())) {
                        hasdowned = true;
                        break;
                    }
                }
                if (hasdowned) {
                    //同步完成状态
                    listener.onFinish();
                }
            }
            // contains uses equals, so registering the same listener again only replays its state
            // and adds no duplicate.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 下载runnable
     *
     */
    class DownloadRunnable implements Runnable {
        private DownLoadTask downloadTask;
        private int state;
        /**
         * The last percent posted, replayed to listeners that register during a download.
         */
        private int percent;

        public DownLoadTask getDownload() {
            return downloadTask;
        }

        public void setDownload(DownLoadTask download) {
            this.downloadTask = download;
        }

        public DownloadRunnable(DownLoadTask download) {
            this.downloadTask = download;
        }

        @Override
        public void run() {
            try {
                FileUtils.mkdirIfnotExists(downloadTask.getSaveDir());
                int fileLenthTmp = 0;
                // Counts bytes copied across all URLs, so the percent covers the whole task rather
                // than each file.
                int process = 0;
                //开始，进度置0
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : listeners) {
                            if (l.getKey().equals(downloadTask.getId())) {
                                l.onProgress(0);
                            }
                        }
                    }
                });
                List<String> urlStrList = downloadTask.getUrlStrList();
                // First pass only sums Content-Length of every URL so progress covers all files; a
                // length of -1 (not sent) leaves the total unknown (-1).
                for (String urlStr : urlStrList) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                    int length = conn.getContentLength();
                    // For example, lengths 1000 then 2000 give 3000, while 1000, -1, 500 give -1,
                    // because a negative total stays negative.
                    fileLenthTmp = length < 0 || fileLenthTmp < 0 ? -1 : fileLenthTmp + length;
                    conn.disconnect();
                }
                // Copied into a final local so the progress runnables created inside the loop can
                // capture it.
                final int fileLenth = fileLenthTmp;
                for (String urlStr : urlStrList) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                    // The streams and the connection are closed however the copy ends.
                    InputStream is = null;
                    FileOutputStream out = null;
                    try {
                        is = conn.getInputStream();
                        // The file name is the whole URL passed through URLEncoder, so slashes and
                        // colons are escaped and each URL gets its own file in saveDir; an
                        // existing file with that name is overwritten.
                        out = new FileOutputStream(new File(downloadTask.getSaveDir()+"/"+ URLEncoder.encode(urlStr)));
                        byte[] buff = new byte[1024 * 80];
                        int len = 0;
                        while ((len = is.read(buff)) != -1) {
                            out.write(buff, 0, len);
                            process += len;
                            // Percent of all bytes, e.g. 40960 read of 81920 total gives 50; an
                            // unknown or zero total reports 0. Copied into a final local so the
                            // UI-thread runnable sees the value at this point.
                            final int pro = fileLenth > 0 ? (int) (process * 100f / fileLenth) : 0;
                            percent = pro;
                            // DOWNLOADING is set only after the first chunk, so registerListener
                            // still sees WAIT until then.
                            state = STATE_DOWNLOADING;
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DownloadListener l : listeners) {
                                        //回调进度
                                        if (l.getKey().equals(downloadTask.getId())) {
                                            l.onProgress(pro);
                                        }
                                    }
                                }
                            });
                        }
                        out.flush();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        conn.disconnect();
                    }
                }
                // Reached only after every URL has been copied; the runnable stays in
                // activeRunnables with this state.
                state = STATE_SUCCESSED;
                //完成
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : listeners) {
                            if (l.getKey().equals(downloadTask.getId())) {
                                //回调完成
                                l.onFinish();
                            }
                        }
                        //保存下载任务信息进SharePreform
                        DownloadPreferrencUtils.getInstance(context).addDownloadTask(downloadTask);
                    }
                });
            } catch (Exception e) {
                // Any exception from either the length pass or the copy lands here, including a
                // failure on a later URL after earlier files were written.
                e.printStackTrace();
                state = STATE_ERROR;
                //失败
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : listeners) {
                            if (l.getKey().equals(downloadTask.getId())) {
                                l.onError();
                            }
                        }
                        // Once removed, the id is no longer active, so a later registerListener
                        // falls back to onNormal or to the persisted list.
                        activeRunnables.remove(DownloadRunnable.this);
                    }
                });
                //删除下载目录，下次重试
                FileUtils.delFolder(downloadTask.getSaveDir());
            }
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getPercent() {
            return percent;
        }


    }

    /**
     * 取消注册监听器
     *
     * @param listener
     * @return
     */
    public boolean unRegisterListener(DownloadListener listener) {
        // Returns true only if the listener was registered; equals decides the match.
        return listeners.remove(listener);
    }

    /**
     * A runnable moves through WAIT from addDownload, then DOWNLOADING after its first chunk, and
     * ends in SUCCESSED or ERROR.
     */
    public static final int STATE_WAIT = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SUCCESSED = 3;
    public static final int STATE_ERROR = 4;
}
