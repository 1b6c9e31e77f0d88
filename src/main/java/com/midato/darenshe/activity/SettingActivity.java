/*
 * Settings screen that sends taps on its rows to logout, message settings, a version check and a
 * hidden tap counter. The version check compares the installed version code with the server's
 * latest and, when the server's is higher, offers a dialog that opens the download address in a
 * browser.
 */
package com.midato.darenshe.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.bean.AppVersion;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.CommonUtil;
import com.midato.darenshe.util.Constants;

import rx.Subscriber;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View messageLayout;
    private View backImage;
    private View logoutBtn;
    private View updatePwdLayout;
    private View checkUpdateLayout;
    private View contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setOnClickListener(this);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        logoutBtn = findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);
        messageLayout = findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        updatePwdLayout = findViewById(R.id.updatePwdLayout);
        updatePwdLayout.setOnClickListener(this);
        checkUpdateLayout = findViewById(R.id.checkUpdateLayout);
        checkUpdateLayout.setOnClickListener(this);

        // The logout button is made visible only for a logged-in user.
        if (UserService.getInstance(this).isLogin()) {
            logoutBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == logoutBtn) {
            // Logs out, confirms with a toast and closes the screen.
            UserService.getInstance(this).logout(this);
            Toast.makeText(this, "您已退出当前帐号", Toast.LENGTH_SHORT).show();
            finish();
        } else if (v == backImage) {
            finish();
        } else if (v == messageLayout) {
            startActivity(new Intent(this, MessageSettingActivity.class));
        } else if (v == updatePwdLayout) {
        } else if (v == checkUpdateLayout) {
            ApiManager.getInstance(this).getLatestVersion(new Subscriber<AppVersion>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, SettingActivity.this, true);
                }

                @Override
                public void onNext(AppVersion appVersion) {
                    int thisVersion = CommonUtil.getVersion(SettingActivity.this);
                    // Compares version codes: installed 12 with server 12 shows the "already
                    // latest" toast, server 13 opens the update dialog.
                    if (thisVersion >= appVersion.getVersionCode()) {
                        Toast.makeText(SettingActivity.this, "已经是最新版本了", Toast.LENGTH_LONG).show();
                    } else {
                        showUpdateDialog(appVersion);
                    }
                }
            });
        } else if (v == contentLayout) {
            // several quick taps show the channel and version
            if (clickTime == 0) {
                // The very first tap only records its time.
                clickTime = System.currentTimeMillis();
            } else {
                // A gap over 500 ms resets the count, a quicker tap adds one; from a fresh screen
                // the first tap only stamps the time, so six quick taps reach the count of 5.
                if (System.currentTimeMillis() - clickTime > 500) {
                    clickCount = 0;
                } else {
                    clickCount++;
                }
                clickTime = System.currentTimeMillis();
                // Shows the channel joined with the version code and resets the count, while the
                // stored time stays set.
                if (clickCount >= 5) {
                    Toast.makeText(this, CommonUtil.getUmengChanel(this) + CommonUtil.getVersion(this), Toast.LENGTH_LONG).show();
                    clickCount = 0;
                }
            }
        }
    }

    /**
     * Time of the previous tap on the content area and the count of quick taps after it, used by
     * the hidden tap counter.
     */
    private long clickTime;
    private int clickCount;

    private void showUpdateDialog(final AppVersion appVersion) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(SettingActivity.this);
        normalDialog.setTitle("发现新版本:" + appVersion.getVersionName());
        normalDialog.setMessage(appVersion.getDescription());
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The download address is the file host joined with the file path from the
                        // server's version record.
                        Uri content_url = Uri.parse(Constants.FILE_HOST + appVersion.getFile());
                        intent.setData(content_url);
                        // Pins the intent to the stock browser; resolveActivity returns null when
                        // it is not installed, which selects the fallback.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivity(intent);
                        } else {
                            // no stock browser: any browser opens the download page
                            CommonUtil.startNativeBrowserSafe(SettingActivity.this, content_url.toString());
                        }
                    }
                });
        // The cancel button does nothing beyond the dialog's default dismissal.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }
}
