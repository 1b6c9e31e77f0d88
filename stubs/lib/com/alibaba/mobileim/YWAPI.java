// Stand-in for the Alibaba OpenIM SDK (not served by any registry): no init step, a kit for every user.
package com.alibaba.mobileim;

public class YWAPI {

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit();
    }
}
