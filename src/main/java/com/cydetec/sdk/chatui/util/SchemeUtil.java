/*
 * Routes scheme URLs from chat messages and cards either to handlers inside the SDK or to the host
 * app's scheme screen. handUrlSchemeClick always asks interceptUrlSchemeInSDK first and calls
 * jumpToSchemeActivity only when that returns false. Interception covers two cases. A lianjiaim
 * "/httpreq" link fetches a universal card, writes it into the stored card configs on the IM
 * scheduler, then rewrites the message content on the main thread and fires NotifyCallback. Host
 * "ljim" links go to DelegationHelper. parseOther is a separate entry for type-coded card links,
 * and it ends in jump screens only.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 协议Scheme 解析的工具类
 */
public class SchemeUtil {

    // 对方发送特定文本请留打标位置入口
    public static final String PATH_EXCEPTIONMARK = "/exceptionMark";
    /**
     * Query key read by handleLJIMHost for the "/exceptionMark" path.
     */
    public static final String PARAM_UCID = "ucid";
    public static final String HOST_LJIM = "ljim";

    public static final String SCHEME_CYDETEC = "cydetec";

    // 对方发送特定文本请求电话入口
    public static final String PATH_ASKPHONE = "/askphone";

    // 目前"真人代客"入口
    public static final String PATH_KEYUANLUKE = "/keyuanluke";
    public static final String HOST_LIANJIALUKE = "lianjialuke";

    // url 发送Http 请求
    public static final String SCHEME_LIANJIAIM = "lianjiaim";
    public static final String PATH_HTTPREQ = "/httpreq";
    public static final String PARAM_URL = "url";
    /**
     * Full URL of the form that the "/httpreq" branch of interceptUrlSchemeInSDK matches: scheme
     * SCHEME_LIANJIAIM, host HOST_LIANJIALUKE, path PATH_HTTPREQ. The branch compares the scheme
     * and the path separately, not this string.
     */
    public static final String SCHEME_LIANJIALUKE = "lianjiaim://lianjialuke/httpreq";

    /**
     * Dispatches a card link by type: 1 opens the common web page, 2 opens the VR web page, and 3
     * is parsed as a URI and routed only when its scheme starts with "cydetec" or "lianjiaim". Any
     * other type does nothing.
     */
    public static void parseOther(Context context, int type, String url) {
        switch (type) {
            case 1:
                ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
                break;
            case 2:
                ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, url);
                break;
            case 3:
                // startsWith accepts any scheme beginning with either prefix, so "cydetec2" also
                // passes.
                Uri content_url = Uri.parse(url);
                // Both "cydetec" and "lianjiaim" scheme families reach host routing.
                if (content_url.getScheme().startsWith(SCHEME_CYDETEC)
                        || content_url.getScheme().startsWith(SCHEME_LIANJIAIM)) {
                    String host = content_url.getHost();
                    parseOtherPath(context, content_url, host);
                }
                break;
        }

    }

    /**
     * Only HOST_LJIM is routed. A blank host or any other host is ignored without a fallback jump.
     */
    public static void parseOtherPath(Context context, Uri content_url, String host) {
        if (!StringUtil.isBlanks(host)) {
            switch (host) {
                case HOST_LJIM:
                    handleLJIMHost(context, content_url);
                    break;

            }
        }

    }

    /**
     * Only PATH_EXCEPTIONMARK is handled. Its ucid comes from the query and is null when the
     * parameter is absent.
     */
    private static void handleLJIMHost(Context context, Uri content_url) {
        String path = content_url.getPath();
        if (!StringUtil.isBlanks(path)) {
            switch (path) {
                case PATH_EXCEPTIONMARK:
                    String ucid = content_url.getQueryParameter(PARAM_UCID);
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserMarkDetailActivity(context, ucid);
                    break;

            }
        }
    }

    /**
     * For callers that only have a conversation id. msg and callback are passed as null.
     */
    public static void handUrlSchemeClick(Context context, long convId, String url) {
        handUrlSchemeClick(context, convId, null, url, null);

    }

    /**
     * The conversation id is taken from the message itself.
     */
    public static void handUrlSchemeClick(Context context, Msg msg, String url, NotifyCallback callback) {
        handUrlSchemeClick(context, msg.getConvId(), msg, url, callback);
    }

    /**
     * SDK handling runs first. Only URLs it declines reach the host app's generic scheme screen.
     */
    public static void handUrlSchemeClick(Context context, long convId, Msg msg, String url, NotifyCallback callback) {
        boolean interceptInSDK = SchemeUtil.interceptUrlSchemeInSDK(context, convId, msg, url, callback);
        if (interceptInSDK) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, url);
    }

    /**
     * 对于一些SDK 自行处理scheme的操作，若拦截，返回true, 否则，返回false
     *
     * @param context
     * @param convId
     * @param url
     * @return
     */
    public static boolean interceptUrlSchemeInSDK(Context context, long convId, String url) {
        return interceptUrlSchemeInSDK(context, convId, null, url, null);
    }

    /**
     * 对于一些SDK 自行处理scheme的操作，若拦截，返回true, 否则，返回false
     *
     * @param context
     * @param convId
     * @param msg
     * @param url
     * @param callback
     * @return
     */
    public static boolean interceptUrlSchemeInSDK(Context context, long convId, Msg msg, final String url, final NotifyCallback callback) {
        boolean intercept = false;
        Uri content_url = Uri.parse(url);
        // Foreign schemes such as http are declined here, so handUrlSchemeClick hands them on to
        // jumpToSchemeActivity.
        if (!content_url.getScheme().startsWith(SCHEME_CYDETEC)
                && !content_url.getScheme().startsWith(SCHEME_LIANJIAIM)) {
            return false;
        }
        String host = content_url.getHost();
        String scheme = content_url.getScheme();
        final String p = content_url.getPath();
        // A known scheme with a blank host is consumed by returning true, even though no action is
        // taken.
        if (StringUtil.isBlanks(host)) {
            return true;
        }
        // 代客路径为: lianjiaim://lianjialuke/httpreq
        if (TextUtils.equals(scheme, SCHEME_LIANJIAIM) && TextUtils.equals(p, PATH_HTTPREQ)) {
            intercept = true;
            final long cardMsgId = msg.getMsgId();
            // The whole clicked URL is percent-encoded with Uri.encode before it is sent as a
            // request parameter.
            IMNetManager.getInstance().getMsgApi().fetchUniversalCard(convId, cardMsgId, Uri.encode(url))
                    .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                        @Override
                        public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                            UniversalCardBean uBean = null;
                            // The body runs on the IM scheduler (see subscribeOn below), which
                            // keeps the DB query and insert off the main thread. On a non-zero
                            // errno, missing data or null msg, it returns null.
                            if (response != null && response.errno == 0
                                    && response.data != null && msg != null) {
                                UniversalCardMsgBean cardMsgBean = JsonTools.fromJson(msg.getMsgContent(),
                                        UniversalCardMsgBean.class);
                                uBean = response.data;

                                // Configs are found by conversation and by the scheme stored in
                                // the original card message. Every match gets the fetched values
                                // and is written back in a single insertMsgCardConfigs call.
                                List<MsgCardConfig> msgCardConfigs = DBManager.getInstance().getMsgCardConfigDaoHelper().queryMsgCardConfigs(convId, cardMsgBean.scheme);
                                for (MsgCardConfig msgCardConfig : msgCardConfigs) {
                                    msgCardConfig.setCardId(uBean.cardID);
                                    msgCardConfig.setForwardable(uBean.forwardable);
                                    msgCardConfig.setWithdraw(uBean.withdraw);
                                    msgCardConfig.setUiModel(uBean.uiModel.toString());
                                    msgCardConfig.setWebScheme(uBean.webScheme);
                                    msgCardConfig.setNativeScheme(uBean.nativeScheme);
                                    msgCardConfig.setExpiresTime(uBean.expiresTime);
                                    // The update stamp comes from the IM clock calibration, not
                                    // the device clock.
                                    msgCardConfig.setUndateTime(IMManager.getInstance().getLocalCalibrationTime());
                                }
                                DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfigs(msgCardConfigs);
                            }
                            return uBean;
                        }
                    })
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UniversalCardBean>() {
                        @Override
                        public void call(UniversalCardBean universalCardBean) {
                            // The card is re-parsed from the message's current content, and the
                            // fetched card is embedded as its cardData JSON. The Msg is then
                            // changed in place and the callback lets the UI redraw.
                            if (msg != null) {
                                UniversalCardMsgBean cardMsgBean = JsonTools.fromJson(msg.getMsgContent(),
                                        UniversalCardMsgBean.class);

                                cardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                                msg.setMsgContent(JsonTools.toJson(cardMsgBean));
                                if (callback != null) {
                                    callback.notifyUpdate();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // A failed request leaves msg unchanged and the callback is not called.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else if (TextUtils.equals(host, HOST_LJIM)) {
            // Every ljim path counts as intercepted, including the paths that fall to default.
            intercept = true;
            switch (p) {
                case PATH_ASKPHONE:
                    DelegationHelper.handlerAskPhone(context, convId);
                    break;
                case PATH_KEYUANLUKE:
                    DelegationHelper.handlerLuKe(context, convId);
                    break;
                default:
                    break;
            }
        }
        return intercept;
    }

    /**
     * Called on the main thread after a card fetch has rewritten the message content.
     */
    public interface NotifyCallback {
        void notifyUpdate();
    }

}
