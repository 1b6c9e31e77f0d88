/*
 * A Button that shows the download state passed to it through the DownloadListener callbacks, each
 * of which sets the label and whether the button can be pressed. It is enabled only in the normal
 * and error states and disabled while waiting, in progress or finished. getKey returns whatever
 * setKey last stored, and null until setKey is called.
 */
package com.midato.darenshe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.midato.darenshe.download.DownloadListener;

@SuppressLint("AppCompatCustomView")
public class DownloadButton extends Button implements DownloadListener {



    private String key;

    public DownloadButton(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        setClickListener();
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickListener();
    }

    public DownloadButton(Context context) {
        super(context);
        setClickListener();
    }

    private void setClickListener() {

    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void onWait() {
        setText("等待");
        setEnabled(false);
    }

    @Override
    public void onNormal() {
        setText("下载");
        setEnabled(true);
    }

    @Override
    public void onProgress(int percent) {
        // Shows the percent as given, so 42 becomes "42%"; the value is not clamped.
        setText(percent + "%");
        setEnabled(false);
    }

    @Override
    public void onFinish() {
        // Stays disabled once finished, so a completed download cannot be started again from here.
        setText("已下载");
        setEnabled(false);
    }

    @Override
    public void onError() {
        setText("下载出错");
        // Re-enabled after a failure so the button can be pressed again.
        setEnabled(true);
    }
}
