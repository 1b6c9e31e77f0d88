/*
 * Base for AppCompat screens; it reports each screen's visible time to Umeng analytics through the
 * lifecycle callbacks.
 */
package com.midato.darenshe.activity;

import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面基类：友盟页面统计
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // This call pairs with the onPause call below, so Umeng sees one page visit per resume and
        // pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
