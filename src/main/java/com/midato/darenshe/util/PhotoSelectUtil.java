/*
 * Opens ImageSelectorActivity for a result, passing multi-select and crop-size extras. The chosen
 * paths come back to the calling activity's onActivityResult.
 */
package com.midato.darenshe.util;

import android.app.Activity;
import android.content.Intent;

import imageselector.ImageSelectorActivity;

/**
 * 打开选图页，结果（路径列表 "select_result"）回到调用页的 onActivityResult，请求码 1002
 */
public class PhotoSelectUtil {

    /**
     * Callers match on this value in onActivityResult.
     */
    private static final int REQUEST_CODE = 1002;

    public PhotoSelectUtil() {
    }

    /**
     * 选一张并裁剪成 width x height
     */
    public void selectPhotoCrop(Activity activity, int width, int height) {
        start(activity, false, width, height);
    }

    public void selectPhotos(Activity activity, boolean multi) {
        // Passes 0 for both crop extras.
        start(activity, multi, 0, 0);
    }

    /**
     * All three extras are set on every call, so the selector always gets explicit values.
     */
    private void start(Activity activity, boolean multi, int cropWidth, int cropHeight) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_MULTI, multi);
        intent.putExtra(ImageSelectorActivity.EXTRA_CROP_WIDTH, cropWidth);
        intent.putExtra(ImageSelectorActivity.EXTRA_CROP_HEIGHT, cropHeight);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
