// Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): an item's detail page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public String getUrl() {
        return "https://item.taobao.com/item.htm?id=" + itemId;
    }
}
