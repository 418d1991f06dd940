/*
 * Keeps sCurrentConvId in step with what the user sees. The lifecycle hooks cover the screen going
 * to and from the background, and the conversation hooks cover switching conversations while this
 * screen stays open. Because the field is static and public, any class can read it without a
 * reference to the activity.
 */
package com.cydetec.fjh.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * The app's chat screen: the chat UI's ChatActivity that also tells the app which conversation is
 * on screen (sCurrentConvId), so pushes for it are not prompted.
 */
public class ChatDetailActivity extends ChatActivity {

    /**
     * Id of the conversation on screen, 0 when no chat is shown. It follows the chat-state events
     * ChatActivity posts: set on entering a conversation and on start, 0 on quit and on stop.
     */
    public static long sCurrentConvId = 0L;

    public static IUserInfo buildExtras() {
        return ChatFragment.buildIntentExtras();
    }

    /**
     * bizSrc is the JSON of the business source the chat reports.
     */
    public static IUserInfo buildExtras(String bizSrc) {
        return ChatFragment.buildIntentExtras(bizSrc);
    }

    public static void start(@NonNull Context context, Bundle extras) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android requires a new task when an activity is started from a context that is not an
        // activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mConvBean is null until the first conversation has loaded. In that case the id is set
        // later, by onConversationEnter.
        if (mConvBean != null) {
            sCurrentConvId = mConvBean.convId;
        }
    }

    @Override
    protected void onStop() {
        // Cleared on every stop, even in the middle of a conversation, so a chat hidden behind
        // another screen no longer counts as shown. onStart restores the id.
        sCurrentConvId = 0L;
        super.onStop();
    }

    @Override
    public void onConversationEnter(@NonNull ConvBean conversation) {
        super.onConversationEnter(conversation);
        sCurrentConvId = conversation.convId;
    }

    @Override
    public void onConversationQuit(@NonNull ConvBean conversation) {
        super.onConversationQuit(conversation);
        sCurrentConvId = 0L;
    }
}
