package com.midato.darenshe.download;

/**
 * 下载监听器
 */

public interface DownloadListener {
    /**
     * 获取key
     */
    public String getKey();

    /**
     * 下载进度
     */
    public void onProgress(int percent);

    /**
     * 下载完成
     */
    public void onFinish();

    /**
     * 下载失败
     */
    public void onError();

    /**
     * 正常状态
     */
    public void onNormal();

    /**
     * 等待
     */
    public void onWait();

}
