package com.cydetec.sdk.chatui.conv.chat;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 当前会话变化的监听
 */

public interface ConversationChangedListener {

    /**
     * 进入
     *
     * @param conv 会话
     */
    void onConversationEnter(@NonNull ConvBean conv);

    /**
     * 退出
     *
     * @param conv 会话
     */
    void onConversationQuit(@NonNull ConvBean conv);
}
