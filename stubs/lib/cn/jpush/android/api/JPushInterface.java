// Stand-in for the JPush SDK (not served by any registry): no push service; setting an alias
// needs no init and answers success.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    // 没有推送服务，直接回调成功
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, null);
    }
}
