// Stand-in for the Alibaba OpenIM SDK (not served by any registry): a message (type only).
package com.alibaba.mobileim.conversation;

public class YWMessage {
}
