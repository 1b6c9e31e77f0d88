/*
 * Shows the soft keyboard for the given view, or hides it through the window token that view is
 * attached to, both through InputMethodManager.
 */
package com.midato.darenshe.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 显示或隐藏软键盘
 */
public class InputMethodUtil {

    public static void setSoftInputShow(Context context, boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
