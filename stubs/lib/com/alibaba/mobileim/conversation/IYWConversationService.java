// Stand-in for the Alibaba OpenIM SDK (not served by any registry): conversation service.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWMiscMsgListener;
import com.alibaba.mobileim.IYWP2PPushListener;

public interface IYWConversationService {
    int getAllUnreadCount();

    void addConversationListener(IYWConversationListener listener);

    void addMiscMsgListener(IYWMiscMsgListener listener);

    void addP2PPushListener(IYWP2PPushListener listener);
}
