// Stand-in for the Alibaba OpenIM SDK (not served by any registry): conversation change listener.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
    void onItemUpdated();
}
