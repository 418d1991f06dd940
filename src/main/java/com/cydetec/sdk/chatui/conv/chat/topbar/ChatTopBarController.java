/*
 * Drives the top bar of a chat screen. For one-to-one conversations it checks whether local
 * messages exist; if they do, it asks the VR status service whether a live VR entry should be
 * shown. It falls back to the general top-bar service when there are no messages, the message
 * query fails or the VR reply is unusable. Connectivity broadcasts and VR notices from the IM
 * instance restart this chain, and losing the network shows a no-network bar instead. Callers set
 * the conversation, register while the screen is active and unregister afterwards, which also
 * cancels the requests held in the shared subscription holder.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.net.api.ChatConvTopBarApi;
import com.cydetec.sdk.chatui.net.response.ChatConvTopBarInfo;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.TopBarLayout;
import com.cydetec.sdk.chatui.vr.VRApi;
import com.cydetec.sdk.chatui.vr.VROnlineInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * des: 会话topbar管理
 */

public class ChatTopBarController implements IChatTopBarController, NoticeListener {
    private static final String TAG = "ChatTopBarController";

    /**
     * Receives the registerReceiver and unregisterReceiver calls and is the context for screens
     * opened from top-bar clicks, so registration and unregistration go through this same
     * instance.
     */
    private final Context mContext;
    /**
     * Non-null only between register and unregister calls; the null checks keep unregisterReceiver
     * from being called for a receiver that is not registered, which Android rejects with an
     * exception.
     */
    protected BroadcastReceiver mConnectivityChangeReceiver;
    private final TopBarLayout mTopBarLayout;
    private ConvBean mConvBean;
    /**
     * Written only by the broadcast receiver; setConvBean reads it to skip requests while offline.
     */
    private boolean isNoConnectivity = false;// 是否无网
    //注册网络变化监听器前，网络始终视为有网
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public static final int BUSINESSID_NO_NET = -1;
    /**
     * Business id sent with the VR top bar and with the statistic for its click.
     */
    public static final int BUSINESSID_VR = 3;

    public static final int BusinessType_IMSDK = 1;// IM SDK使用的业务类型
    public static final int BusinessType_OTHER = 2;// 常规使用

    public static final int JumpType_CommonWeb = 1;// 普通URI
    public static final int JumpType_VrWeb = 2;    // VR
    public static final int JumpType_Native = 3; // 原生界面

    public ChatTopBarController(@NonNull Context context, @NonNull TopBarLayout topBarLayout) {
        mContext = context;
        mTopBarLayout = topBarLayout;
    }

    @Override
    public void setConvBean(ConvBean convBean) {
        // The conversation is stored even while offline, so onConnectivityChange can start the
        // lookup once the network returns.
        mConvBean = convBean;
        //有网才会去请求topbar接口
        if (!isNoConnectivity) {
            queryVRLookupStatus();
        }
    }

    @Override
    public void registerConnectivityChangeReceiver() {
        //先解注册，再注册
        IM.getInstance().unregisterNoticeListener(this);
        // Drops a receiver left from an earlier call, so calling this twice does not leave two
        // receivers registered.
        if (mConnectivityChangeReceiver != null) {
            mContext.unregisterReceiver(mConnectivityChangeReceiver);
        }
        IM.getInstance().registerNoticeListener(this);
        mConnectivityChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // A broadcast without this extra defaults to false, so it is treated as
                    // connected.
                    isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    Logg.i(TAG, "connectivityChange, isNoConnectivity: " + isNoConnectivity);
                    onConnectivityChange(isNoConnectivity);
                }
            }
        };

        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current
        // state to onReceive at once, which may set isNoConnectivity and run onConnectivityChange
        // right away.
        mContext.registerReceiver(mConnectivityChangeReceiver, filter);
    }

    @Override
    public void unregisterConnectivityChangeReceiver() {
        if (mConnectivityChangeReceiver != null) {
            mContext.unregisterReceiver(mConnectivityChangeReceiver);
            mConnectivityChangeReceiver = null;
        }
        IM.getInstance().unregisterNoticeListener(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * des:IM SDK API，vr预约状态变更回调
     */
    public void onVRNoticeArrived(VRNoticeBean bean) {
        // Notices for other conversations, or arriving before setConvBean, are ignored; a match
        // reruns the whole lookup so the new VR state replaces the current bar.
        if (bean == null
                || mConvBean == null
                || bean.conv_id != mConvBean.convId) {
            return;
        }
        queryVRLookupStatus();
    }

    private void onConnectivityChange(boolean isNoConnectivity) {
        // Offline, the no-network bar replaces whatever was shown; back online, the bar is hidden
        // first and rebuilt by the normal lookup, and without a conversation it simply stays
        // hidden.
        if (isNoConnectivity) {
            if (mTopBarLayout != null) {
                mTopBarLayout.updateNoConnectivityTopBar();
            }
        } else {
            mTopBarLayout.hide();
            if (mConvBean != null) {
                queryVRLookupStatus();
            }
        }
    }

    private void queryUserBeanStatus() {
        if (mTopBarLayout == null || mConvBean == null) {
            return;
        }
        // Hidden before the request so an old bar does not stay up; if the reply is rejected
        // below, the bar remains hidden.
        mTopBarLayout.hide();
        final ChatConvTopBarApi topbarApi = IMNetManager.getInstance().createApi(ChatConvTopBarApi.class);
        // The request runs on the IM executor and its result is handled on the main thread, where
        // the layout may be changed.
        mCompositeSubscription.add(topbarApi
                .queryTopbarInfo(mConvBean.convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatConvTopBarInfo>>() {
                    @Override
                    public void call(BaseResponse<ChatConvTopBarInfo> response) {
                        // A null reply, nonzero errno, missing data or empty desc leaves the bar
                        // hidden without logging anything.
                        if (response == null
                                || response.errno != 0
                                || response.data == null
                                || TextUtils.isEmpty(response.data.desc)) {
                            return;
                        }
                        final View.OnClickListener click;
                        // Only a non-blank scheme gets a click handler; the same test sets the
                        // clickable flag passed to update, so a bar without scheme is shown but
                        // ignores taps.
                        if (!StringUtil.isBlanks(response.data.scheme)) {
                            // Fields are copied into finals so the handler keeps this reply's
                            // values; businessId is cast to int for handleClick, while update
                            // receives response.data.businessId as is.
                            final int businessType = response.data.businessType;
                            final int jumpType = response.data.jumpType;
                            final String scheme = response.data.scheme;
                            final int styleType = response.data.styleType;
                            final int businessId = (int) response.data.businessId;
                            click = new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // When the analytics bridge returns 1 the click stops here.
                                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                        return;
                                    }
                                    handleClick(businessType, jumpType, scheme, styleType, businessId);
                                }
                            };
                        } else {
                            click = null;
                        }
                        mTopBarLayout.update(response.data.styleType, response.data.desc,
                                response.data.iconUrl, false,
                                !StringUtil.isBlanks(response.data.scheme),
                                response.data.businessId, mConvBean.convId, click);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "topbarApi error", throwable);
                    }
                }));
    }

    private void handleClick(@BusinessType int businessType, @JumpType int jumpType, String data, int styleType, int businessId) {
        // Blank data returns before the statistic is sent; otherwise the event is recorded for any
        // business type, but only BusinessType_OTHER opens something through SchemeUtil, so
        // BusinessType_IMSDK or an unknown value ends after the statistic.
        if (StringUtil.isBlanks(data)) {
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency()
                .onChatTopBarClickEvent(mConvBean.convId, styleType, businessId);
        switch (businessType) {
            case BusinessType_OTHER:
                SchemeUtil.parseOther(mContext, jumpType, data);
                break;
            default:
                break;
        }
    }

    /**
     * Step1: 判断当前会话是否存在消息，如果不存在，直接查询TopBar接口
     */
    private void queryVRLookupStatus() {
        // 只处理单聊会话
        if (mConvBean == null || mConvBean.convType != 1) {
            return;
        }
        // Reads local messages of the conversation; an empty result or an error goes straight to
        // the general top-bar request, while any messages lead to the VR status check first.
        mCompositeSubscription.add(IM.getInstance()
                .queryLocalConvMsgs(mConvBean.convId, 2, new CallBackListener<List<Msg>>() {
                    @Override
                    public void onResponse(List<Msg> msgs) {
                        if (CollectionUtil.isEmpty(msgs)) {
                            //查询TopBar
                            queryUserBeanStatus();
                        } else {
                            /**
                             * 首先查询VrApi接口，判断LookupVr是否在线；
                             * 如果VrApi返回空，直接查询UserBeanApi
                             */
                            notifyVRTopBar(mConvBean);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        // A failed local query is treated like a conversation without messages.
                        queryUserBeanStatus();
                    }
                }));
    }

    /**
     * des:VR在线状态接口
     * 接口有response及返回字段为空的异常都需要再去队UserBeanStatusAPI进行一次请求，异常判断后调用相应处理方法
     */
    private void notifyVRTopBar(final ConvBean convBean) {
        // A null reply, nonzero errno, missing data, or empty vr_url or desc each ends in
        // queryUserBeanStatus, so a failed VR check still yields the general top bar when one is
        // available.
        VRApi vrApi = IMNetManager.getInstance().createApi(VRApi.class);
        mCompositeSubscription.add(vrApi.queryVRLiveStatus(convBean.convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VROnlineInfo>>() {
                    @Override
                    public void call(BaseResponse<VROnlineInfo> response) {
                        if (response == null) { //返回为空，再去查询UserBeanApi
                            queryUserBeanStatus();
                            return;
                        }
                        if (response.errno != 0) {
                            queryUserBeanStatus();
                            return;
                        }
                        if (response.data == null) {
                            queryUserBeanStatus();
                            return;
                        }
                        // Hidden before the url and desc test; on fallback, queryUserBeanStatus
                        // hides again before its own request.
                        mTopBarLayout.hide();
                        final VROnlineInfo vrOnlineInfo = response.data;
                        if (TextUtils.isEmpty(vrOnlineInfo.vr_url)
                                || TextUtils.isEmpty(vrOnlineInfo.desc)) {
                            queryUserBeanStatus();
                        } else {
                            // A VR bar needs both a url and a desc; its click reports style
                            // TopBarLayout.TOPBAR_BLACK_BG with BUSINESSID_VR and opens vr_url in
                            // the VR web screen.
                            mTopBarLayout.updateVRTopBarView(vrOnlineInfo.desc, BUSINESSID_VR,
                                    convBean.convId, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                                        return;
                                    }
                                    ChatUiSdk.getChatStatisticalAnalysisDependency()
                                            .onChatTopBarClickEvent(convBean.convId, TopBarLayout.TOPBAR_BLACK_BG, BUSINESSID_VR);
                                    ChatUiSdk.getChatJumpActivityDependency()
                                            .jumpToVRWebActivity(mContext, vrOnlineInfo.vr_url);
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing failures are logged and also fall back to the general
                        // top bar.
                        Logg.e(TAG, "queryVRLookupStatus error", throwable);
                        queryUserBeanStatus();
                    }
                }));
    }

    /**
     * @des: 业务类型
     */
    @IntDef(value = {BusinessType_IMSDK,
            BusinessType_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BusinessType {
    }

    /**
     * @des: URI类型
     */
    @IntDef(value = {JumpType_CommonWeb, JumpType_VrWeb, JumpType_Native})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JumpType {
    }
}
