/*
 * Runs the app's main screen: a bottom bar of five tab layouts that switches between fragments in
 * R.id.content, an unread-message badge, and start-up work. Each tab's fragment is created on its
 * first tap. onCreate wires up the tabs and checks for the storage-read and phone-state
 * permissions. Once those are granted, init runs at most once per instance to set up shared
 * services, select the home tab, fetch the server's unread count and check for a newer app
 * version. The badge shows the sum of two counters, one fed by the server request and one by the
 * IM service listener. Back must be pressed twice within three seconds to leave, and destroying
 * the activity kills the app's own process.
 */
package com.midato.darenshe.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.darenshe.R;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.audioplayer.SharePreferrencUtils;
import com.midato.darenshe.bean.AppVersion;
import com.midato.darenshe.bean.MessageNotRead;
import com.midato.darenshe.fragment.BlogFragment;
import com.midato.darenshe.fragment.CourseFragment;
import com.midato.darenshe.fragment.HomeFragment;
import com.midato.darenshe.fragment.MineFragment;
import com.midato.darenshe.fragment.ShoppingFragment;
import com.midato.darenshe.service.AliImService;
import com.midato.darenshe.service.QiniuFileService;
import com.midato.darenshe.service.UserService;
import com.midato.darenshe.util.CommonUtil;
import com.midato.darenshe.util.SdcardUtil;
import com.midato.darenshe.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener,
        AliImService.AliImServiceListener {

    private LinearLayout homeLayout;
    private LinearLayout blogLayout;
    private LinearLayout courseLayout;
    private LinearLayout mineLayout;
    /**
     * Tab layouts in bar order, filled by init; until then updateActionBtnState has nothing to
     * style, even if a tab is tapped.
     */
    private List<ViewGroup> actionLayouts = new ArrayList<>();

    private HomeFragment homeFragment;
    private BlogFragment blogFragment;
    private CourseFragment courseFragment;
    private MineFragment mineFragment;

    /**
     * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows only the hint.
     */
    private long firstBackTime;

    private TextView messageCountTv;

    /**
     * Unread counts from two sources: the server's system-message count, which is added to, and
     * the IM service's count, which each listener call replaces.
     */
    private int systemMessageCount = 0;
    private int imMessageCount = 0;

    @Override
    public void onImUnreadMessageCountChange(int newCount) {
        // Replaces the IM count outright, unlike the server count, and redraws the badge right
        // away.
        this.imMessageCount = newCount;
        updateUnreadMessageStatus();
    }

    /**
     * Bound to the main looper and replaced on each onCreate; being static, it is reachable
     * without a reference to the activity.
     */
    public static Handler handler;

    /**
     * Cleared in onDestroy just before the process is killed.
     */
    public static boolean running = true;

    private ShoppingFragment shoppingFragment;
    private LinearLayout shoppingLayout;

    /**
     * Request code shared by the permission request and its result callback.
     */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 111;

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        //requestCode即所声明的权限获取码，在requestPermissions时传入
        switch (permsRequestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE:
                // Only the first result decides here, which is READ_EXTERNAL_STORAGE in the order
                // verifyStoragePermissions requests them; the phone-state result is not checked.
                // An empty result array takes the denial path.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权后 要执行的事情
                    init();
                } else {
                    // On denial the user can open this app's settings page or cancel, and cancel
                    // closes the activity. If storage read is granted in settings, onResume later
                    // runs init.
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("枯桥吉他谱需要获取【读写手机存储】的权限，不开启将无法正常工作！")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //引导用户到设置中去进行设置
                                    Intent intent = new Intent();
                                    // NEW_TASK lets the settings screen open in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Gingerbread and newer use the public app-details action with
                                    // a package: URI. Froyo and older fall back to the settings
                                    // app's details activity, with the package name passed as an
                                    // extra.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings",
                                                "com.android.settings.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName",
                                                getPackageName());
                                    }
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create();
                    dialog.show();
                }
                break;
        }
    }


    /**
     * Runs init directly when both storage-read and phone-state permissions are already held.
     * Otherwise it asks for both in one request and continues in onRequestPermissionsResult.
     */
    public void verifyStoragePermissions() {

        // Check storage and phone state permissions
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (storagePermission == PackageManager.PERMISSION_GRANTED && phoneStatePermission == PackageManager.PERMISSION_GRANTED) {
            //有该权限，可进行下一步操作
            init();
        } else {
            //没有该权限
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    REQUEST_CODE_PERMISSION_STORAGE
            );
        }
    }

    /**
     * Guards init so that the permission callback and onResume can both call it without repeating
     * setup.
     */
    private boolean isInited;

    private synchronized void init() {
       // With the method synchronized and the flag set before any setup, only the first caller
       // runs the body.
       if(!isInited){
           isInited=true;

           SdcardUtil.initSdPath(this);

           UserService.getInstance(this);

           // The tab list must be filled before onClick(homeLayout), because updateActionBtnState
           // styles only listed layouts; that call then creates the home fragment and highlights
           // its tab.
           actionLayouts.add(homeLayout);
           actionLayouts.add(blogLayout);
           actionLayouts.add(courseLayout);
           actionLayouts.add(shoppingLayout);
           actionLayouts.add(mineLayout);
           onClick(homeLayout);

           QiniuFileService.getInstance(this);
           // Registering as a listener routes IM unread changes to onImUnreadMessageCountChange.
           AliImService.getInstance(this).addListener(this);

           // Both the server count and the version check are asynchronous and start only after the
           // tabs are ready.
           loadSystemMessageCount();

           checkUpdate();
       }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("peace", "<<<<<<<<<<<onCreate");
        // A new main-thread Handler replaces the static one each time the activity is created.
        handler = new Handler(getMainLooper());
        setContentView(R.layout.activity_main);

        messageCountTv = (TextView) findViewById(R.id.messageCountTv);

        homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
        homeLayout.setOnClickListener(this);
        blogLayout = (LinearLayout) findViewById(R.id.blogLayout);
        blogLayout.setOnClickListener(this);
        courseLayout = (LinearLayout) findViewById(R.id.courseLayout);
        courseLayout.setOnClickListener(this);
        shoppingLayout = (LinearLayout) findViewById(R.id.shoppingLayout);
        shoppingLayout.setOnClickListener(this);
        mineLayout = (LinearLayout) findViewById(R.id.mineLayout);
        mineLayout.setOnClickListener(this);

        // Setup beyond view wiring waits on the permission check, which may call init now or later
        // from the result callback.
        verifyStoragePermissions();
    }

    @Override
    protected void onResume() {
        Log.e("peace", "<<<<<<<<<<<onResume");
        // Covers a return from the settings screen: if storage read was granted there, setup runs.
        // Only storage read is checked here, not phone state.
        if(!isInited){
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                init();
            }
        }
        super.onResume();
    }

    /**
     * Skipped for logged-out users. A positive count is added to systemMessageCount rather than
     * replacing it, so two calls that each return 3 leave 6 until the Mine tab resets it. A zero
     * count or an error leaves the badge unchanged.
     */
    public void loadSystemMessageCount() {
        if (UserService.getInstance(this).isLogin()) {
            ApiManager.getInstance(this).getMessageNotReadCount(new Subscriber<MessageNotRead>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MessageNotRead messageNotRead) {
                    if (messageNotRead.getCount() > 0) {
                        systemMessageCount += messageNotRead.getCount();
                        updateUnreadMessageStatus();
                    }
                }
            });
        }
    }

    private void updateUnreadMessageStatus() {
        // The badge shows the sum of both sources: for example, 3 system plus 2 IM shows "5". A
        // zero sum hides it with GONE, so it takes no space.
        if (systemMessageCount + imMessageCount > 0) {
            messageCountTv.setVisibility(View.VISIBLE);
            messageCountTv.setText("" + (systemMessageCount + imMessageCount));
        } else {
            messageCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab creates its fragment on the first tap and adds it to the container; later taps only
     * show the existing one, so fragment state persists across switches. A view that matches no
     * tab does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v == homeLayout) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                addAndShowFragment(homeFragment);
            } else {
                showFragment(homeFragment);
            }
            updateActionBtnState(v);

        } else if (v == blogLayout) {
            if (blogFragment == null) {
                blogFragment = new BlogFragment();
                addAndShowFragment(blogFragment);
            } else {
                showFragment(blogFragment);
            }
            updateActionBtnState(v);

        } else if (v == courseLayout) {
            if (courseFragment == null) {
                courseFragment = new CourseFragment();
                addAndShowFragment(courseFragment);
            } else {
                showFragment(courseFragment);
            }
            updateActionBtnState(v);

        } else if (v == shoppingLayout) {

            if (shoppingFragment == null) {
                shoppingFragment = new ShoppingFragment();
                addAndShowFragment(shoppingFragment);
            } else {
                showFragment(shoppingFragment);
            }
            updateActionBtnState(v);

        } else if (v == mineLayout) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                addAndShowFragment(mineFragment);
            } else {
                showFragment(mineFragment);
            }
            updateActionBtnState(v);
            // Opening the Mine tab clears only the server count; unread IM messages still show on
            // the badge.
            systemMessageCount = 0;
            updateUnreadMessageStatus();
        }
    }

    /**
     * Hides every fragment created so far and adds the given one to R.id.content as the visible
     * one, all in one transaction. It must be called only once per fragment instance, because
     * adding an already added fragment throws.
     */
    private void addAndShowFragment(Fragment fragment) {
        FragmentTransaction t = getFragmentManager().beginTransaction();
        if (homeFragment != null) {
            t.hide(homeFragment);
        }
        if (blogFragment != null) {
            t.hide(blogFragment);
        }
        if (courseFragment != null) {
            t.hide(courseFragment);
        }
        if (shoppingFragment != null) {
            t.hide(shoppingFragment);
        }
        if (mineFragment != null) {
            t.hide(mineFragment);
        }
        t.add(R.id.content, fragment);
        t.show(fragment);
        t.commit();
    }

    /**
     * Does the same hide pass as addAndShowFragment but without the add, for a fragment already in
     * the container. Hiding rather than replacing keeps the other fragments' views and state.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction t = getFragmentManager().beginTransaction();
        if (homeFragment != null) {
            t.hide(homeFragment);
        }
        if (blogFragment != null) {
            t.hide(blogFragment);
        }
        if (courseFragment != null) {
            t.hide(courseFragment);
        }
        if (shoppingFragment != null) {
            t.hide(shoppingFragment);
        }
        if (mineFragment != null) {
            t.hide(mineFragment);
        }
        t.show(fragment);
        t.commit();
    }

    /**
     * Highlights the tapped tab: its ImageView children are enabled and its other children get
     * dark text, while every other tab's icons are disabled and its text greyed. Every child of a
     * tab layout must be an ImageView or a TextView, or the cast throws.
     */
    private void updateActionBtnState(View v) {
        for (ViewGroup layout : actionLayouts) {
            if (v == layout) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof ImageView) {
                        child.setEnabled(true);
                    } else {
                        ((TextView) child).setTextColor(Color.parseColor("#202020"));
                    }
                }
            } else {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof ImageView) {
                        child.setEnabled(false);
                    } else {
                        ((TextView) child).setTextColor(Color.parseColor("#777777"));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Example: a first press at 10,000 ms records the time and shows the hint. A press at
        // 11,500 ms is 1,500 ms later and exits. A press at 14,000 ms instead would be 4,000 ms
        // later and only shows the hint again.
        long now = System.currentTimeMillis();
        if (now - firstBackTime > 3000) {
            firstBackTime = now;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // Analytics is told the process is ending and the static flag is cleared. Then the app's
        // own process is killed, so leaving this screen ends everything running in that process.
        MobclickAgent.onKillProcess(this);
        running = false;
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }


    /**
     * Skips the server check for three days after the user declined an update. The second
     * comma-separated field of the saved cancel info is read as a time in ms, and the window is
     * 3*24*60*60*1000 = 259,200,000 ms. A missing second field or a non-number throws, the
     * exception is swallowed, and the check then goes ahead.
     */
    private void checkUpdate() {

        String cancelInfo = SharePreferrencUtils.getInstance(this).getLastCancelUpdateInfo();
        if (!TextUtils.isEmpty(cancelInfo)) {
            try {
                Long lastTime = Long.parseLong(cancelInfo.split(",")[1]);
                if (System.currentTimeMillis() - lastTime < 3 * 24 * 60 * 60 * 1000) {
                    return;
                }
            } catch (Exception e) {

            }
        }

        ApiManager.getInstance(this).getLatestVersion(new Subscriber<AppVersion>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, MainActivity.this, true);
            }

            @Override
            public void onNext(AppVersion appVersion) {
                // The dialog appears only when the server's version code is above the installed
                // one; an equal or lower code does nothing.
                int thisVersion = CommonUtil.getVersion(MainActivity.this);
                if (thisVersion < appVersion.getVersionCode()) {
                    showUpdateDialog(appVersion);
                }
            }
        });
    }


    /**
     * Confirm opens FILE_HOST plus the version's file path, first aimed at the stock browser
     * component; when resolveActivity finds no such activity, it goes through CommonUtil's browser
     * helper instead. Cancel stores the declined version code through saveCancelUpdateInfo, and
     * checkUpdate reads that saved info on later starts.
     */
    private void showUpdateDialog(final AppVersion appVersion) {
        android.app.AlertDialog.Builder normalDialog = new android.app.AlertDialog.Builder(this);
        normalDialog.setTitle("发现新版本:" + appVersion.getVersionName());
        normalDialog.setMessage(appVersion.getDescription());
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(Constants.FILE_HOST + appVersion.getFile());
                        intent.setData(content_url);
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivity(intent);
                        } else {
                            // no stock browser: any browser opens the download page
                            CommonUtil.startNativeBrowserSafe(MainActivity.this, content_url.toString());
                        }
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePreferrencUtils
                                .getInstance(MainActivity.this)
                                .saveCancelUpdateInfo("" + appVersion.getVersionCode());
                    }
                });
        normalDialog.show();
    }

}
