/*
 * Implements the chat UI's navigation interface with default targets. Four jumps build an explicit
 * Intent to an activity in this module, copy a Bundle of extras into it and start it from the
 * given context: chat, recent chat sessions, the folded account list and the image browser. Every
 * other jump has an empty body and does nothing. The profile, web, scheme and account pages open
 * only if another implementation of the interface is used.
 */
package com.cydetec.sdk.chatui.dependency.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.conv.RecentChatSessionActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

public class DefaultChatJumpActivityDependency implements IChatJumpActivityDependency {
    @Override
    public void jumpToUserProfileActivity(@NonNull Context activityContext, @NonNull String userId, int source) {
    }

    @Override
    public void jumpToAutoReplySettingActivity(@NonNull Context activityContext) {
    }

    @Override
    public void jumpToChatActivity(@NonNull Context activityContext, Bundle bundle) {
        // The caller's bundle is copied in unchanged, and the image browse jump works the same
        // way. No new-task flag is set, so the context passed in should be an Activity.
        Intent intent = new Intent(activityContext, ChatActivity.class);
        intent.putExtras(bundle);
        activityContext.startActivity(intent);
    }

    @Override
    public void jumpToReplayActivity(@NonNull Context activityContext, int msgType, String msgContent) {
        // The target activity's own builder packs the message type and content into extras, so the
        // key names are defined in one place.
        Bundle bundle = RecentChatSessionActivity.buildIntentExtras(msgType, msgContent);
        Intent intent = new Intent(activityContext, RecentChatSessionActivity.class);
        intent.putExtras(bundle);
        activityContext.startActivity(intent);
    }

    /**
     * Empty, like the other unimplemented jumps here, so a call returns without starting any
     * screen.
     */
    @Override
    public void jumpToVRWebActivity(@NonNull Context activityContext, String webUrl) {

    }

    @Override
    public void jumpToSystemAccountActivity(@NonNull Context activityContext, @NonNull AccountInfo accountInfo, @Nullable String conversationName, @Nullable Long conversationId) {

    }

    @Override
    public void jumpToFoldedOfficialAccountActivity(@NonNull Context activityContext, @NonNull ConvListFoldedAccountBean convListFoldedAccountBean) {
        // Same pattern: FoldedConversationListActivity builds its extras from the folded-account
        // bean before the Intent is started.
        Bundle bundle = FoldedConversationListActivity.buildExtras(convListFoldedAccountBean);
        Intent intent = new Intent(activityContext, FoldedConversationListActivity.class);
        intent.putExtras(bundle);
        activityContext.startActivity(intent);
    }

    @Override
    public void jumpToCommonWebActivity(@NonNull Context activityContext, @Nullable String title, String webUrl) {

    }

    @Override
    public void jumpToUserMarkDetailActivity(@NonNull Context activityContext, String ucid) {

    }

    @Override
    public void jumpToSchemeActivity(@NonNull Context activityContext, String uri) {

    }

    @Override
    public void jumpToChatImageBrowseActivity(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, ChatImageBrowseActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void jumpToChatFunctionItemActivity(@NonNull Context activityContext, ConvBean convBean, @NonNull ChatFunctionItem functionItem) {

    }
}
