package com.cydetec.sdk.chatui.conv.chat.chatintent;

/**
 * What can follow the choice of conversation (IUserInfo): messages to send on entry, preset text,
 * a message to scroll to, and get() for the finished Bundle.
 */
public interface IChatFragmentErtrasBuilderActions extends IMsgBuilder, IExtras {
}
