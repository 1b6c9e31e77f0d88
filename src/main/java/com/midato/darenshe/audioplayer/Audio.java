/*
 * One playlist entry for the audio player, linking an audio URL and its name and description to
 * the post it came from through extra. getId falls back to extra, so entries built with only a
 * post id still get a usable key.
 */
package com.midato.darenshe.audioplayer;

/**
 * 播放列表里的一条音频，由 SharePreferrencUtils 按 id 保存
 */
public class Audio {

    private String id;
    private String name;
    private String audioUrl;
    private String description;
    // 帖子id
    private String extra;
    /**
     * The getter and setter carry it unchanged; nothing here sets it automatically.
     */
    private long saveTime;

    public Audio() {
    }

    /**
     * 调用方只填 extra（帖子id），没设过 id 时用它作 id
     */
    public String getId() {
        // If neither id nor extra is set, this returns null, so an entry needs at least one of
        // them to be stored under a key.
        return id != null ? id : extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
