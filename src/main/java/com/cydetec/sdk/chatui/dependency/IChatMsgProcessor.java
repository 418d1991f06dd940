/*
 * Adds to MsgCustomProcessor a filter by message type, so one processor serves only the types it
 * claims.
 */
package com.cydetec.sdk.chatui.dependency;

import com.cydetec.sdk.im.itf.MsgCustomProcessor;

/**
 * A message processor the host registers through ChatUiSdk.registerChatMsgProcessor. Its
 * customMsgDisplay and processStatusMsg are asked only for the types handleMsg accepts.
 */
public interface IChatMsgProcessor extends MsgCustomProcessor {

    boolean handleMsg(int msgType);
}
