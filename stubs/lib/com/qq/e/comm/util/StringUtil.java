// Stand-in for StringUtil of Tencent's GDT ad SDK (not served by any registry): only the empty check the forms use.
package com.qq.e.comm.util;

public class StringUtil {

    // null 或去掉首尾空白后为空
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
