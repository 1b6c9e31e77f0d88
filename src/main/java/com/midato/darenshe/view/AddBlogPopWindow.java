/*
 * A popup menu with three buttons. Each one opens BlogEditActivity with its BlogType in the "type"
 * extra and then closes the popup. Views are inflated and listeners attached in init, which must
 * run before the popup is shown.
 */
package com.midato.darenshe.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.midato.darenshe.R;
import com.midato.darenshe.activity.BlogEditActivity;
import com.midato.darenshe.core.BlogType;

/**
 * 发帖菜单：选择要发的类型后打开发帖页
 */
public class AddBlogPopWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    /**
     * onClick compares these by identity to tell which button was pressed.
     */
    private View worksBtn, videoBtn, feelingBtn;

    public AddBlogPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 须在 showAsDropDown 之前调用
     */
    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_add_blog, null);
        worksBtn = view.findViewById(R.id.worksBtn);
        worksBtn.setOnClickListener(this);
        videoBtn = view.findViewById(R.id.videoBtn);
        videoBtn.setOnClickListener(this);
        feelingBtn = view.findViewById(R.id.feelingBtn);
        feelingBtn.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点外面关闭
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets older Android versions dismiss the popup on an
        // outside touch.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        BlogType type;
        if (v == worksBtn) {
            type = BlogType.WORKS;
        } else if (v == videoBtn) {
            type = BlogType.VIDEO;
        } else {
            // Any view other than the first two buttons maps to FEELING.
            type = BlogType.FEELING;
        }
        Intent intent = new Intent(activity, BlogEditActivity.class);
        // The enum goes in as a Serializable extra.
        intent.putExtra("type", type);
        activity.startActivity(intent);
        dismiss();
    }
}
