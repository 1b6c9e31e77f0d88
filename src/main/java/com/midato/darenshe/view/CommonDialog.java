/*
 * Shows a message dialog with OK and Cancel buttons in two modes: alert hides Cancel and sends OK
 * to a one-method listener, and confirm sends both buttons to a two-method listener. Button
 * handling never dismisses on its own; only the no-argument alert installs an OK handler that
 * dismisses.
 */
package com.midato.darenshe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midato.darenshe.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView contentTv;
    private Button okBtn;
    private Button cancelBtn;
    private CommonDialogListener listener;
    private CommonDialogOkListener okListener;

    public interface CommonDialogListener {
        void onOk();

        void onCancel();
    }

    public interface CommonDialogOkListener {
        void onOk();
    }

    /**
     * This constructor sets no content, so the buttons and message view stay unset and alert or
     * confirm cannot be used on such an instance.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Inflates the layout, shows the given message and routes both button clicks to onClick.
     */
    public CommonDialog(Context context, String content) {
        super(context, R.style.Theme_Dialog_Common);
        setContentView(R.layout.dialog_common);
        contentTv = (TextView) findViewById(R.id.contentTv);
        contentTv.setText(content);
        okBtn = (Button) findViewById(R.id.okBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void alert(CommonDialogOkListener okListener) {
        this.okListener = okListener;
        cancelBtn.setVisibility(View.GONE);
        show();
    }

    /**
     * Uses a default OK handler that only dismisses the dialog.
     */
    public void alert() {
        this.okListener = new CommonDialogOkListener() {
            @Override
            public void onOk() {
                dismiss();
            }
        };
        cancelBtn.setVisibility(View.GONE);
        show();
    }

    /**
     * The confirm listener is kept in its own field, separate from okListener.
     */
    public void confirm(CommonDialogListener listener) {
        this.setCommonDialogListener(listener);
        show();
    }

    public void setCommonDialogListener(CommonDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // OK calls both listeners when both are set, the confirm listener first.
        if (v == okBtn) {
            if (listener != null) {
                listener.onOk();
            }
            if (okListener != null) {
                okListener.onOk();
            }

        } else if (v == cancelBtn) {
            // Cancel reaches only the confirm listener; in alert mode the button is hidden.
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
