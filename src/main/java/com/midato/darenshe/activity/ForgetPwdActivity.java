/*
 * First step of password recovery: the user requests an SMS captcha for a phone number, then
 * submits the phone and captcha for validation. A successful validation returns a reset id, which
 * is handed to ForgetResetPwdActivity in the "resetId" extra, and then this screen closes.
 * Requesting a captcha disables its button and starts a one-second Timer countdown held in left
 * and timer. The countdown ends when it reaches zero, when the send request fails, or when
 * onDestroy cancels the timer.
 */
package com.midato.darenshe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qq.e.comm.util.StringUtil;
import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.ForgetValidateRequestDto;
import com.midato.darenshe.bean.ForgetValidateReturnDto;
import com.midato.darenshe.bean.SendCaptchaDto;
import com.midato.darenshe.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class ForgetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private EditText loginNameEdit;
    private View goBackBtn;
    private View nextBtn;
    private EditText captchaEdit;
    private Button getCaptchaBtn;

    /**
     * Seconds remaining before the captcha button is re-enabled; it is only changed on the UI
     * thread through runOnUiThread.
     */
    private int left=60;
    /**
     * Timer of the most recent captcha request; it is cancelled by the tick at zero, by a failed
     * send, and in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        loginNameEdit = (EditText) findViewById(R.id.loginNameEdit);

        goBackBtn = findViewById(R.id.backImage);
        goBackBtn.setOnClickListener(this);

        captchaEdit = (EditText) findViewById(R.id.captchaEdit);

        getCaptchaBtn = (Button) findViewById(R.id.getCaptchaBtn);
        getCaptchaBtn.setOnClickListener(this);

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

    }

    public void onClick(View v) {
        if (v == goBackBtn) {
            finish();
        } else if (v == nextBtn) {
            String loginName = loginNameEdit.getText().toString();
            String captcha = captchaEdit.getText().toString();
            // Only emptiness is checked here; the phone format check applies only when requesting
            // a captcha.
            if (StringUtil.isEmpty(loginName)) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            }  else if (StringUtil.isEmpty(captcha)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                ForgetValidateRequestDto dto = new ForgetValidateRequestDto();
                dto.setPhone(loginName);
                dto.setCaptcha(captcha);
                ApiManager.getInstance(this).validateForgetPwdCaptcha(dto, new Subscriber<ForgetValidateReturnDto>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, ForgetPwdActivity.this, true);
                    }

                    @Override
                    public void onNext(ForgetValidateReturnDto forgetValidateReturnDto) {
                        Intent intent = new Intent(ForgetPwdActivity.this, ForgetResetPwdActivity.class);
                        intent.putExtra("resetId", forgetValidateReturnDto.getResetId());
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } else if (v == getCaptchaBtn) {
            // An invalid number stops here, before the button is disabled or any timer starts.
            if (!PhoneUtil.isPhoneNumber(loginNameEdit.getText().toString())) {
                Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
            } else {
                // Disabling the button keeps a second request from starting while this countdown
                // runs.
                getCaptchaBtn.setEnabled(false);
                getCaptchaBtn.setText("60秒后重发");
                // restart the countdown for every new request
                left = 60;

                timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // Timer ticks arrive on the timer's own thread, so the counter and the
                        // button text are updated on the UI thread.
                        ForgetPwdActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                left--;
                                getCaptchaBtn.setText(left+"秒后重发");

                                // The label is set before this check, so the last tick writes a
                                // zero count that is immediately overwritten by the restored
                                // label. Example: ticks one through sixty take left from 59 down
                                // to 0, about sixty seconds after the request.
                                if(left<=0){
                                    timer.cancel();

                                    getCaptchaBtn.setEnabled(true);
                                    getCaptchaBtn.setText("获取验证码");
                                }
                            }
                        });
                    }
                };
                // The first tick fires one second after scheduling and then once a second, which
                // matches the initial sixty-second label.
                timer.schedule(task, 1000, 1000);

                SendCaptchaDto dto = new SendCaptchaDto();
                dto.setPhone(loginNameEdit.getText().toString());

                ApiManager.getInstance(ForgetPwdActivity.this).sendForgetPwdCaptcha(dto, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, ForgetPwdActivity.this, true);

                        // A failed send ends the countdown early so the user can retry at once.
                        timer.cancel();

                        getCaptchaBtn.setEnabled(true);
                        getCaptchaBtn.setText("获取验证码");
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // the countdown stops with the screen
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
