/*
 * A saved download record: an id, a save timestamp, a type string, the target directory, the list
 * of URLs fetched into it, and shareInfo. It can be built with the no-arg constructor and setters
 * or with the full constructor; the full one leaves saveTime at 0 until setSaveTime is called.
 */
package com.midato.darenshe.download;

import java.util.List;

/**
 * 一个下载任务：一组地址下载到同一个目录，由 DownloadPreferrencUtils 按 id 保存
 */
public class DownLoadTask {

    /**
     * The key under which the task is stored and looked up.
     */
    private String id;
    private long saveTime;
    private String type;
    private String saveDir;
    private List<String> urlStrList;
    // 歌曲id_SONG_博客id_SONG_名字_SONG_歌手名
    private String shareInfo;

    public DownLoadTask() {
    }

    /**
     * Stores the caller's urlStrList as given without copying it, so later changes to that list
     * show up in this task.
     */
    public DownLoadTask(String id, String type, String saveDir, List<String> urlStrList, String shareInfo) {
        this.id = id;
        this.type = type;
        this.saveDir = saveDir;
        this.urlStrList = urlStrList;
        this.shareInfo = shareInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public List<String> getUrlStrList() {
        return urlStrList;
    }

    public void setUrlStrList(List<String> urlStrList) {
        this.urlStrList = urlStrList;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }
}
