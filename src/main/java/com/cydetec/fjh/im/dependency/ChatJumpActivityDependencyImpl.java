/*
 * Routes chat UI navigation requests to this app's screens. Chat detail and folded
 * official-account lists start through IMPluginProxy, and scheme and web URLs go through Router.
 * For system accounts, the unread count is cleared over the plugin event bus, then two fixed
 * account ids map to router schemes. User profiles split by type between an account detail screen
 * and an agent detail route.
 */
package com.cydetec.fjh.im.dependency;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.fjh.im.IMPluginProxy;
import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.plugin.fjhim.event.ClearConvUnreadCountEvent;
import com.cydetec.router2.Router;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.dependency.impl.DefaultChatJumpActivityDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

/**
 * 跳转URL业务依赖
 * <p>
 * refer: com.cydetec.sdk.chatui.dependency.impl.DefaultChatJumpActivityDependency
 */
public class ChatJumpActivityDependencyImpl extends DefaultChatJumpActivityDependency {

    /**
     * 跳转聊天界面
     */
    @Override
    public void jumpToChatActivity(@NonNull Context activityContext, Bundle extras) {
        // The extras are passed unchanged to ChatDetailActivity through the plugin proxy rather
        // than a plain startActivity.
        IMPluginProxy.startActivity(activityContext, ChatDetailActivity.class, extras);
    }

    /**
     * 跳转折叠的公众号列表
     */
    @Override
    public void jumpToFoldedOfficialAccountActivity(@NonNull Context activityContext, @NonNull ConvListFoldedAccountBean mBean) {
        // The extras come from FoldedConversationListActivity.buildExtras, so the bean is packaged
        // in the form that activity builds for itself.
        IMPluginProxy.startActivity(activityContext, FoldedConversationListActivity.class, FoldedConversationListActivity.buildExtras(mBean));
    }

    @Override
    public void jumpToReplayActivity(@NonNull Context activityContext, int msgType, String msgContent) {

    }

    @Override
    public void jumpToSystemAccountActivity(@NonNull Context activityContext, @NonNull AccountInfo accountBean, @Nullable String accountName, @Nullable Long convId) {
        // convId is nullable, and the unread count is cleared only when one is given. Clearing
        // happens before routing, including for account ids that lead nowhere.
        if (convId != null) {
            clearConvUnreadCount(activityContext, convId);
        }
        // This is a String switch on accountBean.accountId, so a null id would throw
        // NullPointerException here.
        switch (accountBean.accountId) {
            case "FANG_FANGYUAN": {
                //楼盘动态
                Router.create("lianjiaatom://newhouse/resblock/dynamic").navigate(activityContext);
                break;
            }
            case "FANG_KEYUAN": {
                //客户动态
                Router.create("lianjiaatom://newhouse/customer/dynamic").navigate(activityContext);
                break;
            }
            // Any other account id gets only the unread clearing above, with no navigation.
            default:
                break;
        }
    }

    /**
     * Public and static, so callers can clear a count without an instance. It posts a
     * ClearConvUnreadCountEvent for convId on PluginEventBus, and the clearing itself is done by
     * the event's subscribers.
     */
    public static void clearConvUnreadCount(Context context, long convId) {
        PluginEventBus.post(new ClearConvUnreadCountEvent(convId));
    }

    @Override
    public void jumpToUserMarkDetailActivity(@NonNull Context activityContext, String ucid) {

    }

    @Override
    public void jumpToSchemeActivity(@NonNull Context activityContext, String scheme) {
        // The scheme string goes to Router unchanged, so the screen that opens depends on Router's
        // registered routes.
        Router.create(scheme).navigate(activityContext);
    }

    @Override
    public void jumpToChatFunctionItemActivity(@NonNull Context activityContext, ConvBean convBean, @NonNull ChatFunctionItem item) {

    }

    @Override
    public void jumpToVRWebActivity(@NonNull Context activityContext, String urlVR) {

    }

    @Override
    public void jumpToCommonWebActivity(@NonNull Context activityContext, @Nullable String title, String url) {
        // Only the url is routed; the title does not reach Router.
        Router.create(url).navigate(activityContext);
    }

    @Override
    public void jumpToAutoReplySettingActivity(@NonNull Context activityContext) {

    }

    @Override
    public void jumpToUserProfileActivity(@NonNull Context activityContext, @NonNull String userId, int type) {
        // 公众号类型打开账号详情，其余打开经纪人详情
        if (type == 3) {
            // Type 3 opens the account detail screen with a plain startActivity and returns, so
            // the agent route below is never reached.
            activityContext.startActivity(AccountConvDetailActivity.getStartIntent(activityContext, userId));
            return;
        }
        // Every other type, including unknown ones, opens the agent detail route with userId under
        // the "id" key.
        Router.create("lianjiaatom://agent/detail").with("id", userId).navigate(activityContext);
    }


}
