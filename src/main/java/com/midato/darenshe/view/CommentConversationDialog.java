/*
 * Hosts a CommentConversationView in a bottom-anchored dialog, and its close button dismisses the
 * dialog; initWithData must be called before show so the inner view gets its data.
 */
package com.midato.darenshe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.midato.darenshe.R;
import com.midato.darenshe.bean.BlogComment;

public class CommentConversationDialog extends Dialog {
    private CommentConversationView conversationView;

    public CommentConversationDialog(Context context) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        // The keyboard starts hidden, and the window resizes when it opens so the input box stays
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.comment_conversation_dialog);
        conversationView = (CommentConversationView) findViewById(R.id.conversationView);
        fullScreen();
    }

    /**
     * Returns this so callers can chain it, for example new
     * CommentConversationDialog(ctx).initWithData(comment, adapter).show().
     */
    public CommentConversationDialog initWithData(BlogComment baseComment, BaseAdapter mainAdapter) {
        conversationView.init(baseComment, mainAdapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return this;
    }


    /**
     * Pins the window to the bottom at full width and content height, and zeroes the decor padding
     * so the content reaches the screen edges.
     */
    private void fullScreen() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

}
