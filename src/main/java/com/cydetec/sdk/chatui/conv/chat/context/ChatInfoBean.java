/*
 * Plain holder with package-private fields, so only classes in this package, such as ChatContext,
 * can read or set them.
 */
package com.cydetec.sdk.chatui.conv.chat.context;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What ChatContext knows about the open chat: the conversation, the logged-in user and the
 * conversation's members keyed by ucid.
 */
public class ChatInfoBean {
    ConvBean mConvBean;
    MyInfoBean mMyInfoBean;
    /**
     * Final map that is never replaced; its entries change in place.
     */
    final Map<String, ShortUserInfo> mChatUserInfoMap = new HashMap<>();
}
