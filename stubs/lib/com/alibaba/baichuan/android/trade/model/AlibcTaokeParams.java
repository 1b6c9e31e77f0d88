// Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): affiliate (taoke) ids; not used by the stand-in.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    private final String pid;
    private final String unionId;
    private final String subPid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
