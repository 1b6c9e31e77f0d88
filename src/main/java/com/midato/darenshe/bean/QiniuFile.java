/*
 * Ties a local file path and type to the views showing it and to a file name built once by
 * QiniuFileService. An isFinish flag records when handling is done.
 */
package com.midato.darenshe.bean;

import android.view.View;
import android.widget.TextView;

import com.midato.darenshe.service.QiniuFileService;

/**
 * 用于保存七牛相关字段的bean
 */
public class QiniuFile {
    private View imageView;
    private View layout;
    private TextView hoverTv;
    private String path;
    private int fileType;
    private String qiniuFileName;
    /**
     * This flag starts false and changes only through setFinish.
     */
    private boolean isFinish;

    public QiniuFile(String path, int fileType, View imageView, TextView hoverTv, View layout) {
        this.imageView = imageView;
        this.path = path;
        this.fileType = fileType;
        // The file name is derived only here. setPath later changes path but leaves this name as
        // built from the path passed in.
        this.qiniuFileName = QiniuFileService.createFileName(path, fileType);
        this.hoverTv = hoverTv;
        this.layout = layout;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public View getLayout() {
        return layout;
    }

    public View getImageView() {
        return imageView;
    }

    public int getFileType() {
        return fileType;
    }

    public TextView getHoverTv() {
        return hoverTv;
    }

    public String getPath() {
        return path;
    }

    public String getQiniuFileName() {
        return qiniuFileName;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
