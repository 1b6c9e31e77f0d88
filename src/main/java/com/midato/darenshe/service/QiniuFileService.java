package com.midato.darenshe.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.QiniuToken;
import com.midato.darenshe.util.Constants;
import com.midato.darenshe.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import rx.Subscriber;

public class QiniuFileService {

    private static QiniuFileService instance;

    public static QiniuFileService getInstance(Context context) {
        if (instance == null) {
            instance = new QiniuFileService(context);
        }
        return instance;
    }

    private Context context;
    private String token;
    private UploadManager uploadManager;

    private QiniuFileService(Context context) {
        this.context = context;
        ApiManager.getInstance(context).getQiniuToken(new Subscriber<QiniuToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QiniuToken qiniuToken) {
                QiniuFileService.this.token = qiniuToken.getToken();
            }
        });
        Configuration config =  new Configuration.Builder()
                .chunkSize(512 * 1024)  //分片上传时，每片的大小。
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值。
                .connectTimeout(10) // 链接超时（秒）
                .useHttps(false)    // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时（秒）
                .zone(new FixedZone(new String[]{Constants.UPLOAD_HOST}))   // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        uploadManager = new UploadManager(config);
    }

    public String uploadFile(final String file, final String fileName, final UpCompletionHandler completionHandler, final UpProgressHandler handler) {
        Log.e("peace", file + "  " + fileName);
        withToken(new Runnable() {
            @Override
            public void run() {
                uploadManager.put(file, fileName, token, completionHandler, new
                        UploadOptions(null, null, false, handler, null));
            }
        });
        return fileName;
    }

    public String uploadBitmap(Bitmap bitmap, final String fileName, final UpCompletionHandler completionHandler, final UpProgressHandler handler) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

        withToken(new Runnable() {
            @Override
            public void run() {
                uploadManager.put(output.toByteArray(), fileName, token, completionHandler, new
                        UploadOptions(null, null, false, handler, null));
            }
        });
        return fileName;
    }

    /**
     * 没有上传凭证时（启动时的请求失败或还没返回）先再要一次，拿到后再上传；
     * 仍然要不到就照样上传，由SDK把凭证错误交给completionHandler
     */
    private void withToken(final Runnable upload) {
        if (token != null) {
            upload.run();
            return;
        }
        ApiManager.getInstance(context).getQiniuToken(new Subscriber<QiniuToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                upload.run();
            }

            @Override
            public void onNext(QiniuToken qiniuToken) {
                QiniuFileService.this.token = qiniuToken.getToken();
                upload.run();
            }
        });
    }

    public static String createFileName(String path, int type) {
        String name = FileUtils.getExtension(path.toLowerCase());
        String result = "";
        result += UUID.randomUUID();
        result += ".";
        if (StringUtils.isBlank(name))
            name = "png";
        result += name;
        return result;
    }
}
