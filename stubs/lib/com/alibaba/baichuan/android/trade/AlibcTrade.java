// Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry). No trade service: show opens the
// page (for a detail page https://item.taobao.com/item.htm?id=<itemId>) with ACTION_VIEW when some
// app can handle it, else reports onFailure. It never throws; the taoke ids and exParams are dropped.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {

    // 0 = 已打开，-1 = 打不开
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           AlibcTradeCallback callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl()));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                callback.onFailure(-1, "没有可以打开商品页的应用");
                return -1;
            }
            activity.startActivity(intent);
            return 0;
        } catch (Exception e) {
            callback.onFailure(-1, "打开商品页失败: " + e.getMessage());
            return -1;
        }
    }
}
