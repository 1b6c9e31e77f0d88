// Stand-in for the Alibaba OpenIM SDK (not served by any registry): misc status listener.
package com.alibaba.mobileim;

public interface IYWMiscMsgListener {
    void onOtherPlatformLoginStateChange(int platformId, int loginState, int reason);

    void onEServiceStatusUpdate(byte status);
}
