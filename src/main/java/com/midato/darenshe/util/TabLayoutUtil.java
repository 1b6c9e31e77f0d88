/*
 * After the next layout, reaches by reflection into TabLayout's strip and each tab's text view. It
 * sets each tab's width to its widest text line and replaces the tab's padding with margins. Tabs
 * that share width by weight get margins that fill their equal share; other tabs get fixed 10 dp
 * margins. Any reflection or cast failure is caught and logged, and the tabs stay as they were.
 */
package com.midato.darenshe.util;

import android.support.design.widget.TabLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 让每个标签（及其下划线）和文字一样宽：反射取 TabLayout 的 mTabStrip 和 TabView 的 mTextView
 * （design 25.3.1 的内部字段），失败时保持原样
 */
public class TabLayoutUtil {

    public static void reflex(final TabLayout tabLayout) {
        // 等标签布局完成后再改
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after a post, so the strip and the text have been laid out and measured.
                try {
                    Field stripField = TabLayout.class.getDeclaredField("mTabStrip");
                    stripField.setAccessible(true);
                    LinearLayout strip = (LinearLayout) stripField.get(tabLayout);
                    int count = strip.getChildCount();
                    // Falls back to the screen width when the strip has not been measured yet.
                    int stripWidth = strip.getWidth() > 0 ? strip.getWidth()
                            : tabLayout.getResources().getDisplayMetrics().widthPixels;
                    // 10 dp converted to pixels for the current density.
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                            tabLayout.getResources().getDisplayMetrics());
                    for (int i = 0; i < count; i++) {
                        View tabView = strip.getChildAt(i);
                        Field textField = tabView.getClass().getDeclaredField("mTextView");
                        textField.setAccessible(true);
                        TextView textView = (TextView) textField.get(tabView);
                        float textWidth = 0;
                        // For multi-line labels the widest line sets the width.
                        for (String line : textView.getText().toString().split("\n")) {
                            textWidth = Math.max(textWidth, textView.getPaint().measureText(line));
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        if (params.weight > 0) {
                            // 固定模式平分宽度：每个标签仍占一份，两边留白
                            params.leftMargin = params.rightMargin = Math.max(0, (stripWidth / count - (int) textWidth) / 2);
                            params.weight = 0;
                        } else {
                            params.leftMargin = params.rightMargin = margin;
                        }
                        // Rounded up so truncation cannot clip the last glyph.
                        params.width = (int) Math.ceil(textWidth);
                        // Padding and minimum width are removed so the view can shrink to the text
                        // width.
                        tabView.setPadding(0, 0, 0, 0);
                        tabView.setMinimumWidth(0);
                        tabView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    Log.w("TabLayoutUtil", "reflex: " + e);
                }
            }
        });
    }
}
