package com.cydetec.sdk.chatui.conv.chat.context;

/**
 * Per-chat UI state, owned by ChatContext and handed out through getChatState(). It holds nothing
 * yet.
 */
public class ChatState {
}
