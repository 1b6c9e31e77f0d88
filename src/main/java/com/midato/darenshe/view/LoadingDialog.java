/*
 * Keeps at most one blocking loading dialog in a static field shared by every caller. show
 * dismisses any dialog still showing before it creates a new one; dissmiss hides the dialog unless
 * the given activity is finishing, and forgets it in either case.
 */
package com.midato.darenshe.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.midato.darenshe.R;

/**
 * 全局唯一的加载中对话框
 */
public class LoadingDialog {

    private static Dialog dialog;

    /**
     * 再次调用时先关掉上一个
     */
    public static void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.Theme_Dialog_Common);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 界面已关闭时不再 dismiss（窗口已不在）
     */
    public static void dissmiss(Activity activity) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
