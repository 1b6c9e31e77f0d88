// Stand-in for the QQ Connect SDK (not served by any registry). The sign-in service is not rebuilt:
// login asks for authorization with an Intent of this stand-in's own (ACTION_LOGIN, for result with
// REQUEST_LOGIN), as the QQ app would be asked; whoever answers it returns RESULT_OK with an
// "access_token" extra. No token is ever made up here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    // 授权请求的 action 和 requestCode
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final int REQUEST_LOGIN = 11101;
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    // 请求授权，结果经 onActivityResultData 交给 listener
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_SCOPE, scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "没有可用的QQ授权", e.getMessage()));
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null && token.length() > 0) {
            JSONObject response = new JSONObject();
            try {
                response.put(EXTRA_ACCESS_TOKEN, token);
            } catch (JSONException e) {
                listener.onError(new UiError(-2, "授权结果错误", e.getMessage()));
                return true;
            }
            listener.onComplete(response);
        } else {
            listener.onError(new UiError(-3, "授权失败", "resultCode=" + resultCode));
        }
        return true;
    }
}
