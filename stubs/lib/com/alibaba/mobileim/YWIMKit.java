// Stand-in for the Alibaba OpenIM SDK (not served by any registry). No IM server: login succeeds locally,
// there are no unread messages and nothing to tell listeners, and the chat screens are
// implicit ACTION_VIEW intents openim://chat?targetId=<id>&title=<title> and
// openim://conversations?title=<title> that the app's manifest maps to its own IM screens.
package com.alibaba.mobileim;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;

public class YWIMKit {
    public static final String SCHEME = "openim";

    private final IYWConversationService conversationService = new IYWConversationService() {
        @Override
        public int getAllUnreadCount() {
            // 没有消息服务，没有未读
            return 0;
        }

        @Override
        public void addConversationListener(IYWConversationListener listener) {
        }

        @Override
        public void addMiscMsgListener(IYWMiscMsgListener listener) {
        }

        @Override
        public void addP2PPushListener(IYWP2PPushListener listener) {
        }
    };

    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            // 没有 IM 服务器，本地直接登录成功
            callback.onSuccess();
        }
    };

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    // 私信界面
    public Intent getChattingActivityIntent(String targetUserId, String appKey) {
        Uri uri = new Uri.Builder().scheme(SCHEME).authority("chat")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", "私信")
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    // 会话列表界面
    public Intent getConversationActivityIntent() {
        Uri uri = new Uri.Builder().scheme(SCHEME).authority("conversations")
                .appendQueryParameter("title", "对话消息")
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
