// Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): a trade result.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
