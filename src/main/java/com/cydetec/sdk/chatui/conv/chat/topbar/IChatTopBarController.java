/*
 * Declares the calls that drive the chat screen's top notice bar: which conversation it describes,
 * and when its connectivity receiver is registered.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Drives the notice bar above the chat list.
 */
public interface IChatTopBarController {

    void setConvBean(ConvBean convBean);

    void registerConnectivityChangeReceiver();

    void unregisterConnectivityChangeReceiver();
}
