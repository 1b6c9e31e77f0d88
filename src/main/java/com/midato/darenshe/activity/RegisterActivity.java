/*
 * A registration screen that takes a login name used as a phone number, a password, a nickname and
 * an SMS captcha. onCreate starts a background location lookup, and its result is added to the
 * request only if it is ready when register is tapped. The captcha button checks the phone number,
 * starts a 60 second countdown on a Timer whose ticks run on the UI thread, and sends the captcha
 * request. If that request fails, the countdown stops. A successful registration logs the user in
 * through UserService, saves the credentials, broadcasts "action_login_success" and closes the
 * screen. onDestroy cancels any countdown still running.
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
import com.midato.darenshe.bean.LoginDto;
import com.midato.darenshe.bean.LoginResult;
import com.midato.darenshe.bean.SendCaptchaDto;
import com.midato.darenshe.core.LoginUserType;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.LocationUtils;
import com.midato.darenshe.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class RegisterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText loginNameEdit;
    private EditText pwdEdit;
    private View registerBtn;
    private EditText nameEdit;
    private EditText captchaEdit;
    private Button getCaptchaBtn;
    private View goBackBtn;
    /**
     * Written by the background thread started in onCreate. It is null until that thread finishes,
     * or if the lookup returns nothing, so register uses whatever value is there at tap time.
     */
    private LocationUtils.LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        loginNameEdit=(EditText)findViewById(R.id.loginNameEdit);
        goBackBtn=findViewById(R.id.backImage);
        goBackBtn.setOnClickListener(this);
        nameEdit=(EditText)findViewById(R.id.nameEdit);
        captchaEdit=(EditText)findViewById(R.id.captchaEdit);
        getCaptchaBtn=(Button)findViewById(R.id.getCaptchaBtn);
        getCaptchaBtn.setOnClickListener(this);
        pwdEdit=(EditText)findViewById(R.id.pwdEdit);
        registerBtn=findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        // The location lookup runs on its own thread so onCreate does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationInfo = LocationUtils.getCNBylocation(RegisterActivity.this, null);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if(v==goBackBtn){
            // Back opens the login screen and closes this one.
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else if(v==registerBtn){
            // Declared final so onNext can save these same values as the stored credentials.
            final String loginName=loginNameEdit.getText().toString();
            final String pwd=pwdEdit.getText().toString();
            String name=nameEdit.getText().toString();
            String captcha=captchaEdit.getText().toString();
            // The fields are checked in order. The first empty one shows its toast, and no request
            // is sent.
            if(StringUtil.isEmpty(loginName)){
                Toast.makeText(this,"请输入登录名",Toast.LENGTH_SHORT).show();
            }else if(StringUtil.isEmpty(pwd)){
                Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
            }else if(StringUtil.isEmpty(name)){
                Toast.makeText(this,"请输入昵称",Toast.LENGTH_SHORT).show();
            }else  if(StringUtil.isEmpty(captcha)){
                Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
            }else{
                LoginDto dto=new LoginDto();
                dto.setLoginName(loginName);
                dto.setNickname(name);
                dto.setPassword(pwd);
                dto.setLoginUserType(LoginUserType.APP);
                // Every registration sends the fixed version string "2.0".
                dto.setVersionsNum("2.0");
                dto.setCaptcha(captcha);
                // City is added once any location info exists. Longitude and latitude also need a
                // non-null location inside it.
                if (locationInfo != null) {
                    dto.setCity(locationInfo.getCity());
                    if (locationInfo.getLocation() != null) {
                        dto.setLng(locationInfo.getLocation().getLongitude());
                        dto.setLat(locationInfo.getLocation().getLatitude());
                    }
                }
                ApiManager.getInstance(this).register(dto, new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e,RegisterActivity.this,true);
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                         // The returned token and user are handed to onLoginSuccess before the
                         // name and password are saved, so the new account is already logged in
                         // when the screen closes.
                         UserService.getInstance(RegisterActivity.this).onLoginSuccess(loginResult.getToken(),loginResult.getUser(),true);
                         UserService.getInstance(RegisterActivity.this).saveLoginNameAndPwd(loginName,pwd);
                        Toast.makeText(RegisterActivity.this,"注册成功，已为您自动登录",Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("action_login_success"));
                        finish();
                    }
                });
            }
        }else if(v==getCaptchaBtn){
            // The captcha goes to the login name field, so the login name must pass the phone
            // number check.
            if(!PhoneUtil.isPhoneNumber(loginNameEdit.getText().toString())){
                Toast.makeText(this,"请输入11位手机号码",Toast.LENGTH_LONG).show();
            }else{
                // The button is disabled and relabelled at once, because the first timer tick
                // comes only after one second.
                getCaptchaBtn.setEnabled(false);
                getCaptchaBtn.setText("60秒后重发");
                // The count goes back to 60 for each new request. A new Timer replaces the field.
                left=60;
                timer=new Timer();
                final TimerTask task=new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick on the UI thread lowers the count by one. The first
                                // tick shows "59秒后重发". After 60 ticks left reaches 0, the timer is
                                // cancelled and the button is enabled again.
                                left--;
                                getCaptchaBtn.setText(left+"秒后重发");
                                if(left<=0){
                                    timer.cancel();
                                    getCaptchaBtn.setEnabled(true);
                                    getCaptchaBtn.setText("获取验证码");
                                }
                            }
                        });
                    }
                };
                // The first tick runs after 1000 ms, and then one runs every 1000 ms.
                timer.schedule(task,1000,1000);
                SendCaptchaDto dto=new SendCaptchaDto();
                dto.setPhone(loginNameEdit.getText().toString());
                ApiManager.getInstance(this).sendRegisterCaptcha(dto, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the countdown stops and the button is restored, so the user
                        // can ask again right away.
                        ApiHandleUtil.httpException(e,RegisterActivity.this,true);
                        timer.cancel();
                        getCaptchaBtn.setEnabled(true);
                        getCaptchaBtn.setText("获取验证码");
                    }

                    @Override
                    public void onNext(String response) {

                    }
                });
            }
        }

    }

    /**
     * The countdown value and its timer are shared between the click handler, the timer ticks and
     * onDestroy.
     */
    private int left=60;
    private Timer timer;

    @Override
    protected void onDestroy() {
        // the countdown stops with the screen
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
