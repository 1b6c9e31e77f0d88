package com.midato.darenshe.download;

/**
 * 下载接口
 *
 */

public interface DownLoad {
    /**
     * 获取地址
     */
    public String getUrlStr();

    /**
     * 获取本地地址
     */
    public String getLoaclPath();
}
