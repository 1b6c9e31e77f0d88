/*
 * Second step of password recovery: takes a new password, sends it with the reset id from the
 * launching intent's "resetId" extra, and closes the screen with a toast once the server accepts
 * it. Errors are reported through ApiHandleUtil and leave the screen open for another try.
 */
package com.midato.darenshe.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.ForgetResetPasswordDto;

import rx.Subscriber;

public class ForgetResetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText pwdEdit;
    private View goBackBtn;
    private View resetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_reset_pwd);

        goBackBtn=findViewById(R.id.backImage);
        goBackBtn.setOnClickListener(this);

        resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);

        pwdEdit= (EditText) findViewById(R.id.pwdEdit);

    }


    public void onClick(View v){
        if(v==goBackBtn){
            this.finish();
        }else if(v==resetBtn){
            final String pwd=pwdEdit.getText().toString();
            // Passwords shorter than six characters are rejected locally; for example "12345"
            // shows the toast while "123456" goes to the server.
            if(TextUtils.isEmpty(pwd)||pwd.length()<6){
                Toast.makeText(this, "请输入六位以上的密码", Toast.LENGTH_LONG).show();
            }else{
                ForgetResetPasswordDto dto=new ForgetResetPasswordDto();
                // If the screen was started without the extra, getStringExtra yields null and the
                // request carries that null.
                dto.setResetId(getIntent().getStringExtra("resetId"));
                dto.setPassword(pwd);

                ApiManager.getInstance(this).forgetRestPassword(dto, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, ForgetResetPwdActivity.this, true);
                    }

                    @Override
                    public void onNext(String s) {
                        Toast.makeText(ForgetResetPwdActivity.this, "重置密码成功，请使用新密码登录", Toast.LENGTH_LONG).show();
                        // Closing after success returns to whatever screen lies below in the back
                        // stack.
                        finish();
                    }
                });
            }
        }
    }
}
