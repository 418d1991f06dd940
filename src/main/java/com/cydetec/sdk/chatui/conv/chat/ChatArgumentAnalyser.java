/*
 * Copies each extra into a ChatInitData field, using the Bundle defaults (0, false, null) for
 * absent keys. It then expands the optional parcelled message body into the two parallel lists. A
 * null Bundle gives a value with every field at its default.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Reads the arguments that ChatFragment.buildIntentExtras writes.
 */
public class ChatArgumentAnalyser {

    /**
     * The chat's arguments. mConvId 0 and a null mUserId mean "not given"; mMsgTypes and
     * mMsgContents pair by index (messages to send once the conversation is open).
     */
    public static class ChatInitData {
        public long mConvId;
        public String mUserId;
        public boolean mWithoutConv;
        public boolean mSendToCurrentConv;
        /**
         * Empty lists rather than null, so callers can iterate without a check. These shared empty
         * lists cannot be added to.
         */
        @NonNull
        public List<Integer> mMsgTypes = Collections.emptyList();
        @NonNull
        public List<String> mMsgContents = Collections.emptyList();
        public CharSequence mPresetText;
        public long mMsgId;
    }

    private ChatArgumentAnalyser() {
    }

    @NonNull
    public static ChatInitData analyse(@Nullable Bundle arguments) {
        ChatInitData data = new ChatInitData();
        // With all defaults the chat creator finds no conversation to open, and it closes the
        // screen with a toast.
        if (arguments == null) {
            return data;
        }
        data.mConvId = arguments.getLong(ChatFragmentExtrasBuilder.EXTRA_CONV_ID);
        data.mUserId = arguments.getString(ChatFragmentExtrasBuilder.EXTRA_USER_ID);
        data.mWithoutConv = arguments.getBoolean(ChatFragmentExtrasBuilder.EXTRA_WITHOUT_CONV);
        data.mSendToCurrentConv = arguments.getBoolean(ChatFragmentExtrasBuilder.EXTRA_SEND_TO_CURRENT_CONV);
        data.mPresetText = arguments.getCharSequence(ChatFragmentExtrasBuilder.EXTRA_PRESET_TEXT);
        data.mMsgId = arguments.getLong(ChatFragmentExtrasBuilder.EXTRA_SCROLL_TO_MSG_ID);
        // The class loader has to be set before getParcelable. Otherwise unparcelling the custom
        // MsgBodyTransferBean from an Intent's Bundle can fail because its class is not found.
        arguments.setClassLoader(MsgBodyTransferBean.class.getClassLoader());
        MsgBodyTransferBean msgBody = arguments.getParcelable(ChatFragmentExtrasBuilder.EXTRA_MSG_BODY);
        if (msgBody != null) {
            // Both lists are replaced together, which keeps types and contents paired by index.
            Pair<List<Integer>, List<String>> msgs = msgBody.parseToMsgTypeListAndMsgContentList();
            data.mMsgTypes = msgs.first;
            data.mMsgContents = msgs.second;
        }
        return data;
    }
}
