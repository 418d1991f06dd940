// Stand-in for the IM core SDK (not served by any registry): told the new total of unread messages.
package com.cydetec.sdk.im.itf;

public interface MsgUnreadListener {

    void updateMsgUnreadCount(int totalUnread);
}
