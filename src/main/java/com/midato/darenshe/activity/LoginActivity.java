/*
 * Signs a user in either with a login name and password or through the Tencent QQ SDK, whose
 * access token is exchanged with the server for the app's own token. Both paths end with
 * UserService.onLoginSuccess, an "action_login_success" broadcast and finish. The password path
 * also saves the entered credentials, which onCreate reads back to prefill the form. At start the
 * screen asks for fine location and then fetches the location on a background thread into
 * locationInfo, which the QQ path adds to its request when set. QQ results come back through
 * onActivityResult and are forwarded to the SDK, which calls the BaseUiListener.
 */
package com.midato.darenshe.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qq.e.comm.util.StringUtil;
import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.LoginDto;
import com.midato.darenshe.bean.LoginResult;
import com.midato.darenshe.bean.QQLoginDto;
import com.midato.darenshe.core.LoginUserType;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.LocationUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 登录页面
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View registerBtn;
    private View backBtn;
    private View loginBtn;
    private View forgetPwdBtn;
    /**
     * Captured on the login click so the success callback saves exactly the values that were
     * submitted.
     */
    private String loginName;
    private String pwd;
    private EditText nameEdit, pwdEdit;
    /**
     * SDK handle created in onCreate; it is used both to start QQ login and to route the activity
     * result.
     */
    private Tencent mTencent;
    private BaseUiListener uiListener;
    private View qqLoginBtn;
    private View loadingLayout;
    private View qqLoginLayout;
    /**
     * Written by the background lookup thread and read in the QQ completion callback; it stays
     * null until the lookup returns a value.
     */
    private LocationUtils.LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loadingLayout=this.findViewById(R.id.loadingLayout);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.loginNameEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);

        loginBtn = findViewById(R.id.loginBtn);
        qqLoginBtn = findViewById(R.id.qqLoginBtn);
        qqLoginBtn.setOnClickListener(this);

        loginBtn.setOnClickListener(this);

        qqLoginLayout=findViewById(R.id.qqLoginBack);
        qqLoginLayout.setOnClickListener(this);

        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);

        forgetPwdBtn = findViewById(R.id.forgetPwdBtn);
        forgetPwdBtn.setOnClickListener(this);

        nameEdit.setText(UserService.getInstance(this).readSavedName());
        pwdEdit.setText(UserService.getInstance(this).readSavedPassword());

        /** Instance 第一个参数为应用申请的appid */
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        // One listener instance is shared by login and onActivityResult, so the SDK reports to the
        // same callbacks either way.
        uiListener = new BaseUiListener();

        verifyLocationPermission();
    }

    /**
     * Runs the location lookup off the main thread; the result lands in locationInfo whenever it
     * finishes, and no other code is notified.
     */
    private void getLocationInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationInfo = LocationUtils.getCNBylocation(LoginActivity.this, null);
            }
        }).start();

    }

    private static final int REQUEST_CODE_PERMISSION = 1;

    /**
     * If the permission is already granted, the lookup starts at once; otherwise the system dialog
     * is shown and the lookup waits for onRequestPermissionsResult.
     */
    public void verifyLocationPermission() {
        // Check if we have location permission
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            String[] PERMISSIONS_LOCATION = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };

            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_LOCATION,
                    REQUEST_CODE_PERMISSION
            );

        } else {
            getLocationInfo();
        }
    }


    /**
     * 权限请求的回调，根据requestCode判断是哪个操作的回调。
     */

    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions,
                                           int[] grantResults) {
        // Any answer for this request code starts the lookup; grantResults is not read here.
        switch (permsRequestCode) {

            case REQUEST_CODE_PERMISSION:

                getLocationInfo();

                break;
            default:
                break;
        }
    }

    public void onClick(View v) {
        if (v == loginBtn) {
            loginName = nameEdit.getText().toString();
            pwd = pwdEdit.getText().toString();
            if (StringUtil.isEmpty(loginName)) {
                Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isEmpty(pwd)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                LoginDto dto = new LoginDto();
                dto.setLoginName(loginName);
                dto.setPassword(pwd);
                dto.setLoginUserType(LoginUserType.APP);
                dto.setVersionsNum("2.1.3");
                ApiManager.getInstance(this).login(dto, new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, LoginActivity.this, true);
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        // Hands the token and user to UserService before the broadcast is sent, so
                        // receivers are notified only after that call returns.
                        UserService.getInstance(LoginActivity.this).onLoginSuccess(loginResult.getToken(), loginResult.getUser(), true);

                        // Saving the submitted name and password lets onCreate prefill both fields
                        // next time; the QQ path saves neither.
                        UserService.getInstance(LoginActivity.this).saveLoginNameAndPwd(loginName, pwd);

                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        // The broadcast lets other components react to the sign-in, and it is sent
                        // before finish so it goes out while this screen is still alive.
                        LoginActivity.this.sendBroadcast(new Intent("action_login_success"));
                        finish();
                    }
                });
            }
        } else if (v == registerBtn) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            // Registration replaces this screen rather than stacking on top of it.
            finish();
        } else if (v == forgetPwdBtn) {
            // The password field is cleared before recovery, so returning here after a reset
            // leaves only the login name filled.
            pwdEdit.setText("");
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            startActivity(intent);
        } else if (v == qqLoginBtn||v==qqLoginLayout) {
            // Both the button and its surrounding layout start QQ login; the SDK reports back
            // through onActivityResult.
            mTencent.login(this, "all", uiListener);
        } else if (v == backBtn) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("peace", "-------------onActivityResult");
        // The overlay is shown before the result is handed to the SDK and is hidden in the
        // listener's error and cancel callbacks or when the server exchange ends.
        loadingLayout.setVisibility(View.VISIBLE);

        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            try {
                JSONObject jsonObject = (JSONObject) response;
                // getString throws JSONException when the key is missing, and the catch below only
                // logs it.
                String accessToken = jsonObject.getString("access_token");

                QQLoginDto dto = new QQLoginDto();
                dto.setLoginUserType(LoginUserType.APP);
                dto.setVersionsNum("1.0");
                dto.setAccessToken(accessToken);
                                                     // City and coordinates are sent only when the
                                                     // background lookup has already produced a value;
                                                     // the coordinates also need a non-null location
                                                     // inside it.
                                                     if(locationInfo!=null){
                    dto.setCity(locationInfo.getCity());
                    if(locationInfo.getLocation()!=null){
                        dto.setLng(locationInfo.getLocation().getLongitude());
                        dto.setLat(locationInfo.getLocation().getLatitude());
                    }
                }

                ApiManager.getInstance(LoginActivity.this).loginByQq(dto, new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, LoginActivity.this, true);

                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        UserService.getInstance(LoginActivity.this).onLoginSuccess(loginResult.getToken(), loginResult.getUser(), true);

                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        LoginActivity.this.sendBroadcast(new Intent("action_login_success"));

                        loadingLayout.setVisibility(View.GONE);

                        finish();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("peace", "-------------onError");
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onCancel() {
            Log.e("peace", "-------------onCancel");
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
