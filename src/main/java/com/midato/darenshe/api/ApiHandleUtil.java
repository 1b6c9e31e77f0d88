/*
 * Turns a failed request's Throwable into a toast for the user. For an HTTP error, it reads the
 * error body as UTF-8 text, and if the text looks like a JSON object it parses it as ErrorCode and
 * shows that message. A plain IOException shows a fixed network-failure text, but only when
 * isCustomMsg is true. Any other throwable only prints its stack trace.
 */
package com.midato.darenshe.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

public class ApiHandleUtil {
    /**
     * 处理异常信息
     * @param throwable
     * @param context
     */
    public static void httpException(Throwable throwable, Context context, boolean isCustomMsg) {
        throwable.printStackTrace();
        if (throwable instanceof HttpException) {
            ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
            try {
                Gson gson = new Gson();
                String string = responseBody.source().readString(Charset.forName("utf-8"));
                // A body not wrapped in braces, such as an HTML page or an empty body, gives no
                // toast at all.
                if (!TextUtils.isEmpty(string) && string.startsWith("{") && string.endsWith("}")) {
                    ErrorCode errorCode = gson.fromJson(string, ErrorCode.class);
                    Toast.makeText(context, errorCode.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The network-failure message appears when the error body cannot be read or the
                // request never got an answer, and the caller asked for it.
                if (isCustomMsg) {
                    Toast.makeText(context, "请求失败，请检查是否联网", Toast.LENGTH_LONG).show();
                }
            }


        } else if (throwable instanceof IOException && isCustomMsg) {
            Toast.makeText(context, "请求失败，请检查是否联网", Toast.LENGTH_LONG).show();
        }
    }
}
