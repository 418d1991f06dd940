/*
 * Holds one conversation's function-item list as parsed from the server; the cache bookkeeping
 * fields are filled in afterwards.
 */
package com.cydetec.sdk.chatui.net.response;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;

import java.util.List;

/**
 * conv/menu/get result: the function items of one conversation. key (the conversation id) and
 * startCacheTime (epoch ms) are set by ChatFunctionCache; updateInterval is in seconds.
 */
public class ChatFunctionInfo {
    public String key;
    public long updateInterval;
    public long startCacheTime;
    public List<ChatFunctionItem> funcList;
}
