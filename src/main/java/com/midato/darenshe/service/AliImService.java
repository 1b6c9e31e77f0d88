package com.midato.darenshe.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWMiscMsgListener;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

public class AliImService {
    public static final String TAG = "AliImService";
    private static AliImService instance;
    private static Object lock = new Object();
    private Context context;

    public static AliImService getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AliImService(context);
            }
            return instance;
        }
    }

    private YWIMKit mIMKit;
    private IYWConversationService conversationService;
    private List<AliImServiceListener> listeners = new ArrayList<>();

    private AliImService(Context context) {
        this.context = context;
    }

    public void login(final String userId, final String password) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIMKit = YWAPI.getIMKitInstance(userId, "YOUR_IM_APP_KEY");
                conversationService = mIMKit.getConversationService();
                int unreadCount = conversationService.getAllUnreadCount();
                for (AliImServiceListener listener : listeners) {
                    listener.onImUnreadMessageCountChange(unreadCount);
                }
                Log.e(TAG, "conversationService.getAllUnreadCount()=" + unreadCount);

                IYWLoginService loginService = mIMKit.getLoginService();
                final YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);
                loginService.login(loginParam, new IWxCallback() {

                    @Override
                    public void onSuccess(Object... objects) {
                        Log.e(TAG, "ali onLoginSuccess success conversationService.getAllUnreadCount()="
                                +conversationService.getAllUnreadCount());

                    }

                    @Override
                    public void onProgress(int i) {
                        Log.e(TAG, "ali onLoginSuccess onProgress="+i);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "ali onLoginSuccess onError="+i+" desc="+s);

                    }
                });
                conversationService.getAllUnreadCount();
                IYWConversationListener conversationListener = new IYWConversationListener() {

                    @Override
                    public void onItemUpdated() {
                        Log.e(TAG, "onItemUpdated ");
                        int allUnreadCount = conversationService.getAllUnreadCount();
                        for (AliImServiceListener listener : listeners) {
                            listener.onImUnreadMessageCountChange(allUnreadCount);
                        }
                    }
                };
                conversationService.addConversationListener(conversationListener);
                IYWMiscMsgListener miscMsgListener = new IYWMiscMsgListener() {
                    @Override
                    public void onOtherPlatformLoginStateChange(int platformId, int loginState, int reason) {
                        Log.e(TAG, "onOtherPlatformLoginStateChange " + platformId + " " + loginState + " " + reason);
                    }

                    @Override
                    public void onEServiceStatusUpdate(byte b) {
                        Log.e(TAG, "onOtherPlatformLoginStateChange " + b);

                    }
                };

                conversationService.addMiscMsgListener(miscMsgListener);
                IYWP2PPushListener p2pPushListener = new IYWP2PPushListener() {
                    @Override
                    public void onPushMessage(IYWContact iywContact, List<YWMessage> list) {
                        Log.e(TAG, "onPushMessage " + "conversationService.getAllUnreadCount()=" + conversationService.getAllUnreadCount());
                    }
                };
                conversationService.addP2PPushListener(p2pPushListener);
            }
        });
    }

    public void startChattingActivity(String targetUserId) {
        if (mIMKit == null) {
            Toast.makeText(context, "还在加载通讯组件", Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = mIMKit.getChattingActivityIntent(targetUserId, "YOUR_IM_APP_KEY");
            context.startActivity(intent);
        }
    }

    public void startConversationActivity() {
        if (mIMKit == null) {
            Toast.makeText(context, "还在加载通讯组件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = mIMKit.getConversationActivityIntent();
        context.startActivity(intent);
    }

    public void addListener(AliImServiceListener listener) {
        if (listener != null) {
            listeners.add(listener);
            if (conversationService != null) {
                int allUnreadCount = conversationService.getAllUnreadCount();
                listener.onImUnreadMessageCountChange(allUnreadCount);
            }
        }
    }

    public void removeListener(AliImServiceListener listener) {
        listeners.remove(listener);
    }

    public interface AliImServiceListener {
        public void onImUnreadMessageCountChange(int count);
    }
}
