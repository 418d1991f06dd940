/*
 * Conversation list fragment that uses the plugin entry's context when it has one and falls back
 * to the inherited context otherwise.
 */
package com.cydetec.fjh.im.ui.fragment;

import android.content.Context;

import com.cydetec.plugin.fjhim.Entry;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListFragment;

public class LinkConversationListFragment extends ConversationListFragment {
    @Override
    public Context getPluginContext() {
        Context c = Entry.getPluginContext();
        if (c == null) {
            c = super.getPluginContext();
        }
        return c;
    }
}
