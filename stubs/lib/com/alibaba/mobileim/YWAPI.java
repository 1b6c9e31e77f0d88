// Stand-in for the Alibaba OpenIM SDK (not served by any registry): no init step, one kit per user.
package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> kits = new HashMap<String, YWIMKit>();

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = kits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(userId, kit);
        }
        return kit;
    }
}
