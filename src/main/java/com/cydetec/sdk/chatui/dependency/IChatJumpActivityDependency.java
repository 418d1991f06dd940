package com.cydetec.sdk.chatui.dependency;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

/**
 * Every page jump the chat UI makes goes through this interface, which is obtained from ChatUiSdk.
 * All methods need an activity context. In jumpToSystemAccountActivity, conversationId is a boxed
 * Long and may be null. jumpToCommonWebActivity falls back to the page's own title when title is
 * null. jumpToChatActivity receives the Bundle built by ChatFragment.buildIntentExtras.
 */
public interface IChatJumpActivityDependency {

    /**
     * 跳转到聊天页面
     */
    void jumpToChatActivity(@NonNull Context activityContext, Bundle extras);


    /**
     * 跳转到VR页面
     */
    void jumpToVRWebActivity(@NonNull Context activityContext, String url);

    /**
     * 跳转到聊天图片浏览页面
     */
    void jumpToChatImageBrowseActivity(@NonNull Context activityContext, @NonNull Bundle extras);

    /**
     * 公众号会话页–>跳转到公众号详情
     */
    void jumpToSystemAccountActivity(@NonNull Context activityContext, @NonNull AccountInfo accountInfo, @Nullable String conversationName, @Nullable Long conversationId);

    /**
     * 正常h5 web activity，用于显示url，title
     *
     * @param title           为null时，webview 页面title使用后台话术title
     */
    void jumpToCommonWebActivity(@NonNull Context activityContext, @Nullable String title, @NonNull String url);

    /**
     * scheme 主要用于业务活动消息发送跳转
     */
    void jumpToSchemeActivity(@NonNull Context activityContext, String url);

    /**
     * 跳转到收起的公众号列表
     */
    void jumpToFoldedOfficialAccountActivity(@NonNull Context activityContext, @NonNull ConvListFoldedAccountBean accountBean);


    /**
     * @param msgType         消息类型
     * @param msgContent      消息内容
     */
    void jumpToReplayActivity(@NonNull Context activityContext, int msgType, String msgContent);


    /**
     * 通用的跳转到聊天功能项的方法，例如跳转到h5或其它的activity
     *
     * @param convBean        conv信息
     * @param item            操作项，funcType可以用于区分不同的跳转
     */
    void jumpToChatFunctionItemActivity(@NonNull Context activityContext, ConvBean convBean, final @NonNull ChatFunctionItem item);


    /**
     * 跳转到自动回复设置界面页
     */
    void jumpToAutoReplySettingActivity(@NonNull Context activityContext);


    /**
     * 点击用户头像（会话列表聊天页）跳转到用户资料页
     */
    void jumpToUserProfileActivity(@NonNull Context activityContext, @NonNull String userId, int toRoleType);

    /**
     * webview页面跳转用户标记筛选页面
     */
    void jumpToUserMarkDetailActivity(@NonNull Context activityContext, String ucid);
}
