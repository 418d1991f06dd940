/*
 * Declares the identity half of the chat fragment argument builder, covering user and conversation
 * ids and the two conversation flags, with each call returning the builder for chaining.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.support.annotation.NonNull;

/**
 * 		IChatFragmentErtrasBuilderActions的一个组成部分，IUserInfo只存放用户信息相关
 */
public interface IUserInfo {
    IChatFragmentErtrasBuilderActions userId(@NonNull String userId);

    IChatFragmentErtrasBuilderActions convId(long conversationId);

    IChatFragmentErtrasBuilderActions withoutConv();

    IChatFragmentErtrasBuilderActions sendToCurrentConv();
}
