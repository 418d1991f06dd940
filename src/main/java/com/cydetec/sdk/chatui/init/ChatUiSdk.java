package com.cydetec.sdk.chatui.init;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.ExternalMsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.listitem.IExternalMsgHandler;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.dependency.IChatFunctionItemDependency;
import com.cydetec.sdk.chatui.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.dependency.IChatMsgProcessor;
import com.cydetec.sdk.chatui.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.dependency.IChatUiPageConfigDependency;
import com.cydetec.sdk.chatui.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * ChatUiSdk 相关接口都从IM里面暴露
 */
public class ChatUiSdk {
    private static IChatUiSdkDependency sChatUiDependency;
    private static MsgCustomProcessorDelegate sMsgCustomProcessorDelegate;
    private static IChatUiBusinessDependency sChatUiBusinessDependency;

    private ChatUiSdk() {
    }

    @NonNull
    private static IChatUiBusinessDependency getBusinessDependency() {
        return sChatUiBusinessDependency;
    }

    @NonNull
    public static IChatJumpActivityDependency getChatJumpActivityDependency() {
        return getBusinessDependency().getChatJumpActivityDependency();
    }

    @NonNull
    public static IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        return getBusinessDependency().getChatUiPageConfigDependency();
    }

    @NonNull
    public static IChatConvListDependency getChatConvListDependency() {
        return getBusinessDependency().getChatConvListDependency();
    }

    @NonNull
    public static IChatMsgOperationDependency getChatMsgOperationDependency() {
        return getBusinessDependency().getChatMsgOperationDependency();
    }

    @NonNull
    public static IChatFunctionItemDependency getChatFunctionItemDependency() {
        return getBusinessDependency().getChatFunctionItemDependency();
    }

    @NonNull
    public static IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return getBusinessDependency().getChatStatisticalAnalysisDependency();
    }

    static void init(@NonNull Context context,
                     @NonNull IChatUiSdkDependency chatUiDependency,
                     @NonNull IChatUiBusinessDependency businessDependency) {
        Objects.requireNonNull(chatUiDependency);
        Objects.requireNonNull(businessDependency);
        ContextHolder.setAppContext(context);
        sChatUiDependency = chatUiDependency;
        sChatUiBusinessDependency = businessDependency;
        // 表情
        EmoticonManager.getInstance();
        // filter账号
        IM.getInstance().setConvMsgUnreadFilter(new OfficialAccountConvMsgUnreadFilter());
    }

    public static IChatUiSdkDependency getChatUiDependency() {
        return sChatUiDependency;
    }

    public static MyInfoBean getMyInfo() {
        return getChatUiDependency().getMyInfo();
    }


    static void initIM(@NonNull Context context, @NonNull IMParam imParam) {
        IM.getInstance().initIM(context, imParam);
    }

    public static void registerLoginSignatureListener(@NonNull LoginSignatureListener loginSignatureListener) {
        IM.getInstance().registerLoginSignatureListener(loginSignatureListener);
    }

    public static void setIMPushInfo(IMPushInfo imPushInfo) {
        IM.getInstance().setIMPushInfo(imPushInfo);
    }

    /**
     * 注册全局消息未读数监听器。未读数一旦发生变化，将通过此监听器回调给业务方。
     *
     * @param msgUnreadListener
     */
    public static void registerMsgUnreadListener(@NonNull MsgUnreadListener msgUnreadListener) {
        IM.getInstance().registerMsgUnreadListener(msgUnreadListener);
    }

    /**
     * 取消全局消息未读数监听器。
     *
     * @param msgUnreadListener
     */
    public static void unregisterMsgUnreadListener(@NonNull MsgUnreadListener msgUnreadListener) {
        IM.getInstance().unregisterMsgUnreadListener(msgUnreadListener);
    }

    // 同步最新未读数
    public static Subscription syncMsgUnreadCount(final CallBackListener<Integer> callBack) {
        return IM.getInstance().syncMsgUnreadCount(callBack);
    }

    // 将会话标记为已读
    public static Subscription clearConvMsgUnreadCount(long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        return IM.getInstance().markRead(convId, callBackListener);
    }

    // 插入 User 列表 （会话列表）
    public static Subscription insertUserList(@NonNull List<User> users, final CallBackListener<Boolean> callBack) {
        return IM.getInstance().insertUserList(users, callBack);
    }

    // 更新显示的姓名
    public static Subscription updateUserRemark(@NonNull String userId, @Nullable String remark) {
        return updateUserRemark(userId, remark, null);
    }

    // 更新显示的姓名
    public static Subscription updateUserRemark(@NonNull String userId, @Nullable String remark,
                                                CallBackListener<Boolean> callBack) {
        return IM.getInstance().updateUserRemark(userId, remark, callBack);
    }

    // 加载更多历史聊天数据的
    public static Subscription fetchConvMsgList(long targetConvId, CallBackListener<List<Msg>> callBack) {
        return IM.getInstance().fetchConvMsgList(targetConvId, callBack);
    }

    // 更新会话的userInfo显示用户昵称、头像
    public static void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener updateConvUserInfoListener) {
        IM.getInstance().registerUpdateConvUserInfoListener(updateConvUserInfoListener);
    }

    public static void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener updateConvUserInfoListener) {
        IM.getInstance().unregisterUpdateConvUserInfoListener(updateConvUserInfoListener);
    }

    public static Subscription createConv(List<String> uCidList, int type, CallBackListener<ConvCreateBean> callback) {
        return IM.getInstance().createConv(uCidList, type, callback);
    }

    // 发送消息
    public static Subscription sendMsg(long convId, @NonNull Msg msg, CallBackListener<Msg> callBack) {
        return IM.getInstance().sendMsg(convId, msg, callBack);
    }

    // 删除会话
    public static Subscription deleteConv(long targetConvId, CallBackListener<Boolean> callBack) {
        return IM.getInstance().deleteConv(targetConvId, callBack);
    }

    // 根据用户user_id查询Conv
    public static Subscription queryConvByUserId(String userId, CallBackListener<ConvBean> callBack) {
        return IM.getInstance().queryConvByUserId(userId, callBack);
    }

    // 查询关注状态
    public static Subscription queryFollowStatus(List<String> ucIds, CallBackListener<Map<String, Boolean>> callBackListener) {
        return IM.getInstance().searchFollowStatus(ucIds, callBackListener);
    }

    // 撤回消息事件
    public static void withdrawMsg(Msg msg) {
        EventBus.getDefault().post(new WithdrawMsgEvent(msg));
    }

    // 根据uCidList查询用户
    public static Subscription queryUsers(List<String> ucIds, CallBackListener<List<ShortUserInfo>> callBackListener) {
        return IM.getInstance().queryUsers(ucIds, callBackListener);
    }

    // 关注或者取关用户
    public static Subscription setFollowing(String userId, int followingOrFollowed, CallBackListener<BaseResponseInfo> callBackListener) {
        return IM.getInstance().setFollowing(userId, followingOrFollowed, callBackListener);
    }

    // 查询二手房房源卡片消息
    public static Subscription querySecondHandHouseCardMsg(long convId, String houseCode,
                                                           long timeStart, long timeEnd, CallBackListener<List<Msg>> callback) {
        return IM.getInstance().querySecondHandHouseCardMsg(convId, houseCode, timeStart, timeEnd, callback);
    }

    public static void closeIM() {
        IM.getInstance().close();
    }

    /**
     * 外部可以注册自定义消息处理器，将给定类型的消息转换为可在聊天列表上显示的bubble。
     *
     * @param msgType                  接口对应的消息类型
     * @param showOnLeft               表示是否可以在左侧显示
     * @param showOnRight              表示是否可以在右侧显示
     * @param cachedHandlerSize        缓存多个可用的处理器，用于在多个同一种类型的消息进行显示自定义bubble时候快速响应
     * @param externalMsgHandlerFatory 对给定的消息提供其可以直接在列表上显示的bubble
     */
    public static void registerMessageHandler(int msgType, boolean showOnLeft, boolean showOnRight,
                                              @Size(min = 1L) int cachedHandlerSize,
                                              @NonNull IExternalMsgHandler externalMsgHandlerFatory) {
        Objects.requireNonNull(externalMsgHandlerFatory);
        ExternalMsgHandlerManager.getInstance().registerHandler(msgType, showOnLeft, showOnRight,
                externalMsgHandlerFatory, cachedHandlerSize);
    }

    /**
     * 监听消息自定义状态处理
     */
    public static void registerChatMsgProcessor(IChatMsgProcessor processor) {
        if (null == sMsgCustomProcessorDelegate) {
            sMsgCustomProcessorDelegate = new MsgCustomProcessorDelegate();
            IM.getInstance().setMsgCustomProcessor(sMsgCustomProcessorDelegate);
        }
        sMsgCustomProcessorDelegate.registerMsgCustomProcessor(processor);
    }

    public static void unregisterChatMsgProcessor(IChatMsgProcessor processor) {
        if (null != sMsgCustomProcessorDelegate) {
            sMsgCustomProcessorDelegate.unregisterMsgCustomProcessor(processor);
        }
    }

    /**
     * 处理不同消息类型回调的代理类，具体其所代理到某一个IChatMsgProcessor实例完成实际操作
     */
    private static class MsgCustomProcessorDelegate implements MsgCustomProcessor {

        private List<IChatMsgProcessor> mPorcessors = new ArrayList<>();

        @Override
        public int customMsgDisplay(@NonNull Msg msg) {
            int result = 0;
            // 根据消息类型分发，多个处理器处理同一种消息类型时以最后一个的结果为准
            for (IChatMsgProcessor processor : mPorcessors) {
                if (processor.handleMsg(msg.getMsgType())) {
                    result = processor.customMsgDisplay(msg);
                }
            }
            return result;
        }

        @Override
        public List<Msg> processStatusMsg(@NonNull Msg msg) {
            List<Msg> result = null;
            for (IChatMsgProcessor processor : mPorcessors) {
                if (processor.handleMsg(msg.getMsgType())) {
                    result = processor.processStatusMsg(msg);
                }
            }
            return result;
        }

        public void registerMsgCustomProcessor(IChatMsgProcessor processor) {
            if (!mPorcessors.contains(processor)) {
                mPorcessors.add(processor);
            }
        }

        public void unregisterMsgCustomProcessor(IChatMsgProcessor processor) {
            mPorcessors.remove(processor);
        }
    }
}
