/*
 * Collects free-text feedback and submits it with the app version and an Android app type, closing
 * the screen once the server accepts it. onCreate wires the back image and the submit button to
 * the single onClick handler, which tells them apart by reference. A loading overlay is shown
 * while the request runs and is hidden by either the completion or the error callback.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.AppType;
import com.midato.darenshe.bean.Feedback;
import com.midato.darenshe.util.CommonUtil;

import rx.Subscriber;

public class FeedbackActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backImage;
    private EditText editText;
    private Button submitBtn;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        editText = (EditText) this.findViewById(R.id.feedbackEdit);

        submitBtn = (Button) this.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        loadingLayout = this.findViewById(R.id.loadingLayout);

    }

    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == submitBtn) {

            String content = editText.getText().toString();
            // TextUtils.isEmpty treats both null and a zero-length string as empty, so a blank
            // form only raises a toast and sends nothing; text made only of spaces still passes.
            if(TextUtils.isEmpty(content)){
                Toast.makeText(this, "请填写您的意见或建议", Toast.LENGTH_LONG).show();
            }else{
                loadingLayout.setVisibility(View.VISIBLE);

                Feedback feedback = new Feedback();
                // Concatenating with an empty string turns whatever getVersion returns into its
                // string form for the request body.
                feedback.setAppVersion(""+ CommonUtil.getVersion(this));
                feedback.setContent(content);
                feedback.setAppType(AppType.ANDROID);

                ApiManager.getInstance(this).feedback(feedback, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e,FeedbackActivity.this,true);
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(String s) {
                        // Success shows the thanks toast and closes the screen; hiding the overlay
                        // is left to onCompleted.
                        Toast.makeText(FeedbackActivity.this, "提交成功，谢谢您的反馈，我们将尽快处理您的反馈。", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        }
    }
}
