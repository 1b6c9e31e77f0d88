/*
 * Base for screens that do not use the AppCompat theme; it reports each screen's visible time to
 * Umeng analytics.
 */
package com.midato.darenshe.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 不用 AppCompat 主题的页面基类（帖子详情的全屏视频）：友盟页面统计
 */
public class BaseActivity extends Activity {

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
