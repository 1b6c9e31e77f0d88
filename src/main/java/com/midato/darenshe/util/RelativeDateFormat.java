/*
 * Turns the time between a Date and now into short Chinese phrases. format is for posts and
 * formatOld for last-login text, and both fall back to longAgo for days, months and years. A month
 * counts as 30 days and a year as 365.
 */
package com.midato.darenshe.util;

import java.util.Date;

/**
 * 相对时间文字，如“刚刚”“5分钟前”“昨天”“3天前”
 */
public class RelativeDateFormat {

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    /**
     * 帖子、评论时间
     */
    public static String format(Date date) {
        // A date in the future gives a negative delta, which lands in the first branch.
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        } else if (delta < ONE_HOUR) {
            // Integer division truncates, e.g. 90 minutes gives 1 hour in the next branch and 119
            // seconds gives 1 minute here.
            return delta / ONE_MINUTE + "分钟前";
        } else if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        } else if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        return longAgo(delta);
    }

    /**
     * 较粗的旧式写法（最后登录时间，调用方再接“登录”）：秒、分钟、小时、天……前，不说“刚刚”“昨天”
     */
    public static String formatOld(Date date) {
        // Clamped at zero, so a future date reads as 0 seconds ago.
        long delta = Math.max(0, System.currentTimeMillis() - date.getTime());
        if (delta < ONE_MINUTE) {
            return delta / 1000 + "秒前";
        } else if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        } else if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        return longAgo(delta);
    }

    /**
     * For example, 45 days gives 45/30 = 1 month and 400 days gives 1 year. 360 to 364 days give
     * 12 months, since the year branch starts only at 365.
     */
    private static String longAgo(long delta) {
        if (delta < ONE_MONTH) {
            return delta / ONE_DAY + "天前";
        } else if (delta < ONE_YEAR) {
            return delta / ONE_MONTH + "月前";
        }
        return delta / ONE_YEAR + "年前";
    }
}
