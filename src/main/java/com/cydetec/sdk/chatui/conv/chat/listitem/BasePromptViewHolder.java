package com.cydetec.sdk.chatui.conv.chat.listitem;

/**
 * Base of the view holders of prompt rows (BasePromptMsgHandler); each subclass finds its own
 * views.
 */
public class BasePromptViewHolder {
}
