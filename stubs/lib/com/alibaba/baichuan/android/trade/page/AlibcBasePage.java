// Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): a page to show.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    // 要打开的网页地址
    public abstract String getUrl();
}
