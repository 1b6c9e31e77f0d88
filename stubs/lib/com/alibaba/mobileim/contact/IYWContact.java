// Stand-in for the Alibaba OpenIM SDK (not served by any registry): a contact (type only).
package com.alibaba.mobileim.contact;

public interface IYWContact {
}
