/*
 * Extends the platform MediaController so that each time it is anchored, a zoom-icon ImageView is
 * added at the top-right corner of the controller frame. Callers get that view through
 * getFullScreenImage and attach their own click handling to it.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

/**
 * 系统播放控制条，右上角多一个全屏按钮
 */
public class MyMediaController extends MediaController {

    private ImageView fullScreenImage;

    public MyMediaController(Context context) {
        super(context);
    }

    /**
     * 控制条的视图在这里才建好（VideoView 准备播放时调用），全屏按钮随之加上。
     * 按钮只建一次，点击监听在重建控制条后仍然有效
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        if (fullScreenImage == null) {
            fullScreenImage = new ImageView(getContext());
            fullScreenImage.setImageResource(android.R.drawable.ic_menu_zoom);
        }
        // The gravity in the FrameLayout params pins the icon to the top-right corner, over the
        // controller's own buttons.
        addView(fullScreenImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * 控制条视图建好之前为 null
     */
    public ImageView getFullScreenImage() {
        return fullScreenImage;
    }
}
