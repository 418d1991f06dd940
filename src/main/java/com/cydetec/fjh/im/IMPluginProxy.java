/*
 * Bridges the host app and the chat SDK inside the plugin: the constructor subscribes this object
 * to PluginEventBus, and each @Subscribe method turns an incoming event into a ChatUiSdk or IM
 * call on the main thread, often posting results back as new events. initIM must arrive first,
 * because it stores the app id, key, user agent and debug flag that openIM builds its IMParam
 * from. openIM initialises the SDKs, registers message handlers and listeners, and sets mIsOpen,
 * which every later handler checks unless the debug flag is set. Incoming pushes become
 * full-screen prompts or top toasts, both gated by the static live flag. startActivity launches
 * screens through the plugin framework and falls back to a direct component.
 */
package com.cydetec.fjh.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.SafeParseUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.fjh.bean.AgentInfoVo;
import com.cydetec.fjh.im.dependency.ChatUiBusinessDependencyImpl;
import com.cydetec.fjh.im.dependency.ChatUiSdkDependencyImpl;
import com.cydetec.fjh.im.dependency.LeftSecondHandHouseMsgHandler;
import com.cydetec.fjh.im.dependency.RightSecondHandHouseMsgHandler;
import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.fjh.net.api.LinkUri;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.i.Factory;
import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.plugin.fjhim.Entry;
import com.cydetec.plugin.fjhim.event.ClearConvUnreadCountEvent;
import com.cydetec.plugin.fjhim.event.CreateConvEvent;
import com.cydetec.plugin.fjhim.event.FollowStatusEvent;
import com.cydetec.plugin.fjhim.event.IMCloseEvent;
import com.cydetec.plugin.fjhim.event.IMInitEvent;
import com.cydetec.plugin.fjhim.event.IMOpenEvent;
import com.cydetec.plugin.fjhim.event.IMPushEvent;
import com.cydetec.plugin.fjhim.event.IMPushInfoEvent;
import com.cydetec.plugin.fjhim.event.InsertUserListEvent;
import com.cydetec.plugin.fjhim.event.LiveChangeStatusEvent;
import com.cydetec.plugin.fjhim.event.MsgUnreadCountUpdatedEvent;
import com.cydetec.plugin.fjhim.event.OpenIMPushEvent;
import com.cydetec.plugin.fjhim.event.QueryFollowStatusEvent;
import com.cydetec.plugin.fjhim.event.SendMsgDirectlyEvent;
import com.cydetec.plugin.fjhim.event.SetFollowingEvent;
import com.cydetec.plugin.fjhim.event.SetFollowingResponseEvent;
import com.cydetec.plugin.fjhim.event.SyncTotalUnreadCountEvent;
import com.cydetec.plugin.fjhim.event.UpdateConvUserInfoEvent;
import com.cydetec.plugin.fjhim.event.UpdateUserRemarkEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.MsgScreenPromptActivity;
import com.cydetec.sdk.chatui.conv.chat.listitem.IExternalMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgItemHandler;
import com.cydetec.sdk.chatui.init.ChatUiInitBuilder;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.MsgDescriptionHandler;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.param.IMParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Open state is kept per instance, while the live flag is static, so every instance and every
 * listener it registered reads the same value.
 */
public class IMPluginProxy {

    private static final String TAG = IMPluginProxy.class.getSimpleName();

    /**
     * 插件别名
     */
    public static final String PLUGIN_LINKIM = "fjhim";

    /**
     * Set true once openIM finishes setup and false again by closeIM. Outside debug mode it stops
     * openIM from initialising twice, and it makes the other handlers only log until IM is open.
     */
    private boolean mIsOpen;
    /**
     * Static, so the push and notice listeners registered in openIM always read the latest value.
     * It is true only while the last LiveChangeStatusEvent was LIVE_ENTER, and while it is true
     * both in-chat prompts and VR toasts are suppressed.
     */
    private static boolean sIsLive = false;

    private String mAppId;
    private String mAppKey;
    /**
     * When true, the mIsOpen guard in every handler is bypassed. openIM then re-runs all of its
     * initialisation on each call, and the other handlers call the SDK even before IM is open.
     */
    private boolean isDebugEnv;
    private String mUserAgent;

    public IMPluginProxy() {
        PluginEventBus.register(this);
    }

    /**
     * Only stores configuration and the plugin context; it does not start IM. openIM reads these
     * fields, so an IMOpenEvent handled before this one would build IMParam with null id, key and
     * user agent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initIM(IMInitEvent event) {
        mAppId = event.appId;
        mAppKey = event.appKey;
        mUserAgent = event.userAgent;
        isDebugEnv = event.isDebugEnv;

        // Toasts and activity launches inside later callbacks call ContextHolder.appContext(), so
        // the plugin context is stored there here.
        ContextHolder.setAppContext(Entry.getPluginContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openIM(IMOpenEvent event) {
        // Outside debug mode a second open only logs. In debug mode the whole setup below,
        // including listener registration, runs again.
        if (mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "openIM repeat!");
        } else {
            final String ucid = event.ucid;
            // 执行 IM 入口
            final Context appContext = Entry.getPluginContext();
            // The token comes from saved preferences and the uuid from the device, so IM logs in
            // as whichever user SPManager currently holds. The server env is mapped through
            // LinkUri before it goes into IMParam.
            String token = SPManager.getInstance().getToken();
            String uuid = DeviceUtil.getDeviceID(appContext);
            int envForIMParam = LinkUri.getIMUriEnv(event.serverEnv);
            IMParam imParam = new IMParam(
                    ucid, isDebugEnv, envForIMParam, token, mAppId, mAppKey, mUserAgent, uuid);
            // Common SDK init is switched off here. The IM SDK parameters and both dependency
            // implementations are handed to the builder before doInit runs them.
            ChatUiInitBuilder.with(appContext)
                    .shouldInitCommonSdk(false)
                    .initIMSDK(imParam)
                    .initChatUiSdk(new ChatUiSdkDependencyImpl())
                    .initChatUiBusinessDependency(new ChatUiBusinessDependencyImpl())
                    .doInit();

            //注册消息处理者
            ChatUiSdk.registerMessageHandler(
                    1,
                    true,
                    true,
                    5,
                    new IExternalMsgHandler() {
                        @Override
                        public MsgItemHandler newLeftMsgItemHandler(@NonNull MsgHandlerParam msgHandlerParam) {
                            return new LeftSecondHandHouseMsgHandler(msgHandlerParam);
                        }

                        @Override
                        public MsgItemHandler newRightMsgItemHandler(@NonNull MsgHandlerParam msgHandlerParam) {
                            return new RightSecondHandHouseMsgHandler(msgHandlerParam);
                        }

                        @Override
                        public MsgDescriptionHandler newMsgDescriptionHandler() {
                            return null;
                        }
                    });

            ChatUiSdk.registerLoginSignatureListener(new LoginSignatureListener() {
                @Override
                public void loginInvalid(LoginInvalidInfo loginInvalidInfo) {

                }
            });

            // These two listeners only forward SDK callbacks onto PluginEventBus. Host-side
            // subscribers therefore learn about user-info and unread-count changes without
            // touching the SDK.
            ChatUiSdk.registerUpdateConvUserInfoListener(new UpdateConvUserInfoListener() {
                @Override
                public void onConvUserInfoUpdated(List<String> list) {
                    PluginEventBus.post(new UpdateConvUserInfoEvent(list));
                }
            });

            ChatUiSdk.registerMsgUnreadListener(new MsgUnreadListener() {
                @Override
                public void updateMsgUnreadCount(int totalUnread) {
                    PluginEventBus.post(new MsgUnreadCountUpdatedEvent(totalUnread));
                }
            });

            // Set before the push listeners are registered; from this point the other handlers
            // stop short-circuiting.
            mIsOpen = true;

            // 注册消息监听
            IM.getInstance().registerIMPushListener(new IMPushListener() {
                @Override
                public void onIMPushArrived(IMPushBean imPushBean) {
                    ConvBean conv = imPushBean.convBean;
                    Msg msg = imPushBean.msg;
                    if (conv == null || msg == null) {
                        return;
                    }
                    switch (msg.getMsgType()) {
                        // 二手房在线带看卡片
                        case 2:
                            handleSecondHandHouseOnlineDiakanMsg(appContext, conv, msg);
                            break;
                    }
                }
            });

            // vr消息通知
            IM.getInstance().registerNoticeListener(new NoticeListener() {
                @Override
                public void onVRNoticeArrived(VRNoticeBean vrNoticeBean) {
                    handleVRNotice(appContext, vrNoticeBean);
                }
            });
        }
    }

    /**
     * 处理二手房在线带看卡片
     */
    private void handleSecondHandHouseOnlineDiakanMsg(@NonNull Context appContext, @NonNull ConvBean conv, @NonNull Msg msg) {

        // Checks run from cheapest to most specific. After these flags, comparing the message's
        // convId with ChatDetailActivity.sCurrentConvId avoids prompting for a conversation that
        // is already on screen.
        if (MsgScreenPromptActivity.sIsShowing || sIsLive) {
            // 提示页显示中或直播过程中，不弹起实时通知
            return;
        }

        if (msg.getConvId() == ChatDetailActivity.sCurrentConvId) {
            // 当前正在聊天的会话，不需要弹框
            return;
        }

        // Age is measured against the SDK's calibrated time rather than the device clock. With
        // calibration 1,000,000 ms and send time 950,000 ms, the gap of 50,000 is at most 60,000,
        // so the prompt opens; a send time of 900,000 gives 100,000 and is skipped. A send time
        // later than the calibrated time gives a negative gap and also passes.
        long calibrationTime = IMManager.getInstance().getLocalCalibrationTime();
        long limit = 1000 * 60;
        if (calibrationTime - msg.getSendTime() <= limit) {
            // 一分钟内的消息
            Bundle extras = MsgScreenPromptActivity.buildExtras(conv, msg);
            // Launched through startActivity, whose NEW_TASK flag allows starting from the
            // non-activity plugin context.
            startActivity(appContext, MsgScreenPromptActivity.class, extras);
        }

    }

    /**
     * vrNotice提示
     */
    private void handleVRNotice(@NonNull final Context appContext, @Nullable final VRNoticeBean vrNoticeBean) {
        // Any one of these conditions skips the toast: no bean, a live session, the app in the
        // background, conv_id 0, the conversation already open, an action other than 1, or empty
        // text. The null check must come first, because the later conditions read the bean's
        // fields.
        if (vrNoticeBean == null
                || sIsLive
                || !AppUtil.isForeground(appContext)
                || vrNoticeBean.conv_id == 0L
                || vrNoticeBean.conv_id == ChatDetailActivity.sCurrentConvId
                || vrNoticeBean.action != 1
                || TextUtils.isEmpty(vrNoticeBean.desc)) {
            return;
        }

        ToastUtil.showTopToast(appContext, vrNoticeBean.desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click ends here without navigating.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // 跳转到聊天详情
                Map<String, String> srcMaps = new HashMap<>(1);
                srcMaps.put("port", "im_innerpush");
                Bundle extras = ChatFragment.buildIntentExtras(JsonTools.toJson(srcMaps))
                        .convId(vrNoticeBean.conv_id)
                        .get();
                // The context is taken from ContextHolder at click time, not from the captured
                // appContext.
                startActivity(ContextHolder.appContext(), ChatDetailActivity.class, extras);
            }
        });
    }

    /**
     * Registers a further IMPushListener, separate from openIM's, which turns pushes into
     * IMPushEvent notifications for the host. Outside debug mode it only logs until IM is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openIMPush(OpenIMPushEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use openIMPush method！");
        } else {
            IM.getInstance().registerIMPushListener(new IMPushListener() {
                @Override
                public void onIMPushArrived(IMPushBean imPushBean) {
                    ConvBean conv = imPushBean.convBean;
                    Msg msg = imPushBean.msg;
                    if (conv == null || msg == null) {
                        return;
                    }
                    if (conv.disturbStatus == 1) {
                        // 消息免打扰
                        return;
                    }
                    // For convType 3, a message is dropped when its sender is in the
                    // official-account folded map.
                    if (conv.convType == 3) {
                        if (OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey(msg.getMsgFrom())) {
                            // 折叠会话
                            return;
                        }
                    }
                    // The push info carries the conversation and message ids the host needs to
                    // find the message again. The title is the conversation's display agent name
                    // and the content is the message's display text, both built with the plugin
                    // context.
                    IMPushInfo imPushInfo = new IMPushInfo();
                    imPushInfo.conv_id = msg.getConvId();
                    imPushInfo.conv_type = conv.convType;
                    imPushInfo.from_ucid = msg.getMsgFrom();
                    imPushInfo.msg_id = msg.getMsgId();
                    imPushInfo.msg_local_id = msg.getLocalMsgId();
                    String title = ConvUiHelper.getDisplayAgentName(Entry.getPluginContext(), conv);
                    String content = MsgContentUtils.getDisplayString(Entry.getPluginContext(), conv, msg).toString();
                    PluginEventBus.post(new IMPushEvent(title, content, imPushInfo));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeIM(IMCloseEvent event) {
        // Clearing mIsOpen lets a later openIM initialise again and returns the other handlers to
        // logging only.
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use closeIM method！");
        } else {
            ChatUiSdk.closeIM();
            mIsOpen = false;
        }
    }

    /**
     * Any status other than LIVE_ENTER clears the flag, so prompts resume with the next push after
     * leaving live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveStatusChanged(LiveChangeStatusEvent event) {
        // 直播开始
        sIsLive = event.liveChangeStatus == LiveChangeStatusEvent.LIVE_ENTER;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearConvUnreadCount(ClearConvUnreadCountEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use clearConvUnreadCount method！");
        } else {
            // A positive convId takes priority; otherwise a non-blank userId is first resolved to
            // its conversation. With convId 0 and a blank userId nothing is cleared. A null
            // conversation or an error from the lookup also clears nothing.
            if (event.convId > 0) {
                ChatUiSdk.clearConvMsgUnreadCount(event.convId, null);
            } else if (!StringUtil.isBlanks(event.userId)) {
                ChatUiSdk.queryConvByUserId(event.userId, new CallBackListener<ConvBean>() {
                    @Override
                    public void onResponse(ConvBean conv) {
                        if (conv != null) {
                            ChatUiSdk.clearConvMsgUnreadCount(conv.convId, null);
                        }
                    }

                    @Override
                    public void onError(IMException e) {

                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createConv(CreateConvEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use createConv method！");
        } else {
            // No callback is passed, so the outcome of creation is not reported back to the host.
            ChatUiSdk.createConv(event.memberIds, event.convType, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setIMPushInfo(IMPushInfoEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use setIMPushInfo method！");
        } else {
            ChatUiSdk.setIMPushInfo(event.imPushInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insertUserList(InsertUserListEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use insertUserList method！");
        } else {
            ChatUiSdk.insertUserList(event.users, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMsgDirectly(SendMsgDirectlyEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use sendMsgDirectly method！");
        } else {
            // Copied into finals because the async callbacks below read them later.
            final String ucid = event.ucid;
            final Map<String, String> shareMap = event.data;
            final boolean forward = event.forward;
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add(ucid);
            // Builds a one-member list with the target user and creates a conversation of type 1.
            // The message is built only after this callback returns a non-null result.
            ChatUiSdk.createConv(userIds, 1, new CallBackListener<ConvCreateBean>() {
                @Override
                public void onResponse(ConvCreateBean convCreateBean) {
                    if (convCreateBean != null) {
                        sendMsg(convCreateBean);
                    }
                }

                @Override
                public void onError(IMException e) {
                    com.cydetec.common.ui.utils.ToastUtil.toast(ContextHolder.appContext(), R.string.im_create_conv_faild);
                }

                private void sendMsg(ConvCreateBean convCreateBean) {
                    // The create result holds the conversation in its untyped data field, which is
                    // cast here; if data is null, nothing is sent.
                    final ConvBean convBean = (ConvBean) convCreateBean.data;
                    if (convBean != null) {
                        String type = shareMap.get("type");
                        String text = shareMap.get("text");
                        String url = shareMap.get("url");
                        String imageUrl = shareMap.get("imageUrl");
                        String urlShareTitle = shareMap.get("urlShareTitle");
                        String urlShareDescription = shareMap.get("urlShareDescription");
                        // 构建数据
                        AgentInfoVo agentInfoVo = SPManager.getInstance().getUserInfo();
                        if (agentInfoVo == null) {
                            com.cydetec.common.ui.utils.ToastUtil.toast(ContextHolder.appContext(), R.string.not_login);
                            return;
                        }
                        MsgSendWrapper msgSendWrapper = new MsgSendWrapper(agentInfoVo.id);

                        Msg msg = null;
                        // The type string picks the message form. "0" builds a text message from
                        // text. "1" builds a link card from the title, description, image and url,
                        // serialised to JSON. Any other value leaves msg null, so nothing is sent.
                        switch (SafeParseUtil.parseInt(type)) {
                            // 文本
                            case 0: {
                                msg = msgSendWrapper.buildMsg(convBean.convId, -1, text);
                                break;
                            }
                            // 链接卡片
                            case 1: {
                                UrlCardBean urlCardBean = new UrlCardBean();
                                urlCardBean.title = urlShareTitle;
                                urlCardBean.content = urlShareDescription;
                                urlCardBean.coverUrl = imageUrl;
                                urlCardBean.url = url;
                                msg = msgSendWrapper.buildMsg(convBean.convId, 99, JsonTools.toJson(urlCardBean));
                                break;
                            }
                            default:
                                break;
                        }

                        if (msg != null) {
                            // After a successful send, forward decides whether the chat screen for
                            // this conversation opens. A send error only shows a toast.
                            ChatUiSdk.sendMsg(convBean.convId, msg, new CallBackListener<Msg>() {
                                @Override
                                public void onResponse(Msg msg) {
                                    if (msg != null) {
                                        // 转发成功
                                        if (forward) {
                                            // 跳转到聊天详情
                                            Bundle extras = ChatFragment.buildIntentExtras()
                                                    .convId(convBean.convId).get();
                                            startActivity(ContextHolder.appContext(), ChatDetailActivity.class, extras);
                                        }
                                    }
                                }

                                @Override
                                public void onError(IMException e) {
                                    com.cydetec.common.ui.utils.ToastUtil.toast(ContextHolder.appContext(), R.string.im_send_msg_faild);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncTotalUnreadCount(SyncTotalUnreadCountEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use syncTotalUnreadCount method！");
        } else {
            // Posts the same MsgUnreadCountUpdatedEvent that openIM's unread listener posts, so
            // subscribers handle pushed and pulled counts alike. Errors post nothing.
            ChatUiSdk.syncMsgUnreadCount(new CallBackListener<Integer>() {
                @Override
                public void onResponse(Integer totalUnreadCount) {
                    PluginEventBus.post(new MsgUnreadCountUpdatedEvent(totalUnreadCount));
                }

                @Override
                public void onError(IMException e) {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserRemark(UpdateUserRemarkEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use updateUserRemark method！");
        } else {
            ChatUiSdk.updateUserRemark(event.userId, event.remark);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryFollowStatus(QueryFollowStatusEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use queryFollowStatus method！");
        } else {
            // Both outcomes post a FollowStatusEvent, built from the result map or from the
            // exception, so the host listens for a single event type.
            ChatUiSdk.queryFollowStatus(event.ucIds, new CallBackListener<Map<String, Boolean>>() {
                @Override
                public void onResponse(Map<String, Boolean> result) {
                    PluginEventBus.post(new FollowStatusEvent(result));
                }

                @Override
                public void onError(IMException e) {
                    PluginEventBus.post(new FollowStatusEvent(e));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFollowing(SetFollowingEvent event) {
        if (!mIsOpen && !isDebugEnv) {
            Logg.d(TAG, "IM did not open in use setFollowing method！");
        } else {
            // As with queryFollowStatus, success and failure both return as a
            // SetFollowingResponseEvent, carrying either the response or the exception.
            ChatUiSdk.setFollowing(event.ucId,
                    event.followType,
                    new CallBackListener<BaseResponseInfo>() {
                        @Override
                        public void onResponse(BaseResponseInfo result) {
                            PluginEventBus.post(new SetFollowingResponseEvent(result));
                        }

                        @Override
                        public void onError(IMException e) {
                            PluginEventBus.post(new SetFollowingResponseEvent(e));
                        }
                    });
        }
    }

    /**
     * Starts an activity with the given extras from any context. NEW_TASK is set because callers
     * pass application contexts, and Android requires that flag when starting from outside an
     * activity.
     */
    public static void startActivity(Context context, Class<?> activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // The plugin framework is tried first with this plugin's alias and the activity's class
        // name. The activity is started directly only when that call returns false.
        if (Factory.startActivity(context, intent, PLUGIN_LINKIM, activity.getName(), Integer.MIN_VALUE)) {
            return;
        }
        // 插件方式启动失败时，直接按组件名启动
        try {
            // The fallback targets the class inside the context's own package. Any exception is
            // printed and swallowed, so the caller gets no signal of failure.
            intent.setComponent(new ComponentName(context.getPackageName(), activity.getName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
