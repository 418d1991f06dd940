// Stand-in for the IM core SDK (not served by any registry): picks the conversations whose unread messages count in the total.
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

public interface ConvMsgUnreadFilter {

    List<ConvBean> filterUnreadMsgConv(List<ConvBean> rawUnreadMsgConvList);
}
