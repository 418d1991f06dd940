/*
 * Shared presenter for chat screens. It checks its inputs, registers on the default EventBus and
 * starts the initial message fetch, sizing the request from the unread count or fetching all
 * messages when a target message is given. The receiver it builds reports fetch results back here,
 * where the screen scrolls to the target message, sendToCurrentConv runs and the stored draft is
 * loaded into the input. Draft changes are saved or deleted and broadcast as DraftUpdateEvent, and
 * EventBus events drive sending, resending, withdrawing and group-invitation handling. Async
 * requests go into mCompositeSubscription, which releaseResources unsubscribes along with the
 * EventBus registration.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.event.GroupInvitationClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.event.DraftUpdateEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面数据（包括ConvBean、MsgBean）获取及管理
 */
public abstract class BaseChatPresenter extends BasePresenter {

    private static final String TAG = "BaseChatPresenter";

    /**
     * Lower bound on the message count fetched when entering a conversation without a target
     * message; see fetchMessageList.
     */
    public static final int DEFAULT_FETCH_MESSAGE_COUNT = 100;
    //进入会话时，获取的消息条数：取 100 与 (未读数 + 20) * 2 中的较大者

    public static final int FETCH_MESSAGE_ADDED_COUNT = 20;

    /**
     * Holds the request subscriptions started here and by subclasses; releaseResources
     * unsubscribes whatever it still holds.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription
            = new TrimOnAddCompositeSubscription();


    public BaseChatPresenter(ConvBean convBean,
                             @NonNull MyInfoBean myInfoBean,
                             ChatConvCreator chatConvCreator,
                             IChatContract.IView chatView,
                             ChatArgumentAnalyser.ChatInitData initData) {
        super(convBean, myInfoBean, chatConvCreator, chatView, initData);
        Objects.requireNonNull(myInfoBean, "myInfoBean == null, 请检查调用");
        Objects.requireNonNull(convBean, "convBean == null, 请检查调用");
        // Paired with the unregister in releaseResources; the @Subscribe methods below receive
        // events only while registered.
        EventBus.getDefault().register(this);
        // Uses mChatReceiver and mInitData, so both must already be available when the constructor
        // reaches this point.
        fetchMessageList(convBean);
    }

    @Override
    protected void refreshInputLayout() {
        // Default shows no menu in the input area; AccountChatPresenter overrides this to show its
        // account menu.
        mChatView.refreshInputLayout(false, null);
    }

    @Override
    protected IChatContract.ISender createSender(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView chatView) {
        return new ChatMsgSender(chatView, convBean, myInfoBean);
    }

    /**
     * Final so that every subclass gets the fetch callback below; subclasses customise the
     * receiver through createChatMsgReceiver instead.
     */
    @Override
    protected final IChatContract.IReceiver createReceiver(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView chatView) {
        ChatMsgReceiver chatMsgReceiver = createChatMsgReceiver(convBean, myInfoBean, chatView);
        chatMsgReceiver.setFetchMsgResultCallback(new ChatMsgReceiver.FetchMsgResultCallback() {
            @Override
            public void onSuccess(List<Msg> msgs) {
                // Only a non-zero target message id triggers the search; 0 means no target was
                // given.
                if (mInitData != null && mInitData.mMsgId != 0 && CollectionUtil.isNotEmpty(msgs)) {
                    //find the index of target message.
                    boolean exit = false;
                    // Searches backwards from the end of the list and stops at the first match;
                    // the scroll position comes from indexOf on that element.
                    ListIterator<Msg> iterator = msgs.listIterator(msgs.size());
                    while (iterator.hasPrevious()) {
                        Msg msg = iterator.previous();
                        if (mInitData.mMsgId == msg.getMsgId()) {
                            exit = true;
                            int index = msgs.indexOf(msg);
                            mChatView.scrollToPosition(index);
                            break;
                        }
                    }
                    // Found or not, the same two steps follow: sendToCurrentConv with the init
                    // data, then loading the draft.
                    if (exit) {
                        sendToCurrentConv(mInitData);
                        fetchDraft();
                        return;
                    }
                }
                sendToCurrentConv(mInitData);
                fetchDraft();
            }

            @Override
            public void onError(IMException exception) {
                // On a failed fetch only the draft is loaded; sendToCurrentConv is not called.
                fetchDraft();
            }
        });
        return chatMsgReceiver;
    }

    /**
     * Hook for subclasses that need a different ChatMsgReceiver; createReceiver attaches the fetch
     * callback either way.
     */
    protected ChatMsgReceiver createChatMsgReceiver(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView chatView) {
        return new ChatMsgReceiver(chatView, convBean, myInfoBean);
    }

    @Override
    @CallSuper
    public void releaseResources() {
        // Parent cleanup runs first, then event delivery stops and the pending requests held here
        // are unsubscribed.
        super.releaseResources();
        EventBus.getDefault().unregister(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onClickAccountMenu(AccountMenuButtonInfo buttonInfo) {
        // Plain chats have no account menu; when the UI dependency reports debug mode a toast says
        // so, otherwise the click is ignored.
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            ToastUtil.toast(mChatView.getActivity(), "非公众号聊天，无法点击菜单");
        }
    }

    @Override
    public void onClickAccountSubMenu(AccountMenuSubButtonInfo subButtonInfo) {
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            ToastUtil.toast(mChatView.getActivity(), "非公众号聊天，无法点击菜单");
        }
    }

    @Override
    public void onPtrRefreshBegin(List<Msg> msgs) {
        // Paging anchor is the send time of the first message in the list; with a null or empty
        // list, Long.MAX_VALUE, the largest possible timestamp, is passed instead.
        long earliestTime = Long.MAX_VALUE;
        if (CollectionUtil.isNotEmpty(msgs)) {
            earliestTime = msgs.get(0).getSendTime();
        }
        mChatReceiver.getMoreMessage(earliestTime);
    }

    private void fetchMessageList(ConvBean convBean) {
        int count;
        // True when the screen was opened on a specific message, in which case the whole history
        // (count -1) is requested.
        boolean contactMessagesCutAfterFetchingTarget
                = mInitData != null
                && mInitData.mMsgId != 0;
        if (null == convBean) {
            //数据库中获取会话未成功时，即无法得到convBean，
            //直接callback通知去本地数据库拉取数据
            sendToCurrentConv(mInitData);
        } else {
            //进入会话时，获取的消息条数：
            //指定了目标消息时获取全部（-1），
            //否则取 100 与 (未读数 + 20) * 2 中的较大者
            count = contactMessagesCutAfterFetchingTarget ? -1
                    : Math.max(DEFAULT_FETCH_MESSAGE_COUNT, (FETCH_MESSAGE_ADDED_COUNT + convBean.unReadCount) * 2);
            // Example: 10 unread gives (20 + 10) * 2 = 60, so max(100, 60) = 100 messages are
            // requested; 45 unread gives (20 + 45) * 2 = 130.
            mChatReceiver.fetchMessageList(convBean, count);
        }
    }

    private void fetchDraft() {
        mCompositeSubscription.add(IM.getInstance()
                .fetchDraftByConvId(mConvBean.convId, new CallBackListener<DraftBean>() {
                    @Override
                    public void onResponse(DraftBean response) {
                        // Stored even when null, so a missing draft clears any earlier draftBean;
                        // updateConversationDraftStatus later compares the input against this
                        // value.
                        mConvBean.draftBean = response;
                        if (response != null) {
                            //草稿
                            restoreDraftContent(response);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "fetchDraft error", e);
                    }
                }));
    }

    /**
     * 恢复文本草稿
     */
    protected void restoreDraftContent(DraftBean response) {
        // -1 marks a text draft, the same value generateDraftBean writes; drafts of other types
        // are not restored here.
        if (response.getMsgType() == -1) {//text draft
            CharSequence draftText = response.getContent();
            if (!TextUtils.isEmpty(draftText)) {
                mChatView.setInputContent(String.valueOf(draftText));
                mChatView.changeBottomView(4);
                Logg.d(TAG, "restored draft, text: " + String.valueOf(draftText));
            }
        }
    }


    /**
     * 如果有未发送的输入且与已有草稿内容不一致，存入草稿箱；
     * 如果输入为空而之前有草稿，则从数据库中删除，然后UI不再显示
     */
    @Override
    public final void updateConversationDraftStatus() {
        if (null != mConvBean) {
            // The input is converted to a String so the comparison below works on plain text.
            String newDraft = mChatView.getInputContent().toString();
            String oldDraft;
            if (mConvBean.draftBean != null) {
                oldDraft = mConvBean.draftBean.getContent();
            } else {
                oldDraft = "";
            }
            // Flag values: 1 means nothing changed, 2 means the draft was deleted, 3 means it was
            // inserted or updated; only 2 and 3 are broadcast.
            int updateFlag = 1;
            DraftBean draftBean = null;
            // Example: with an old draft "hi", input "hi" changes nothing, input "hey" replaces it
            // with flag 3, and empty input deletes it with flag 2. Empty input with no old draft
            // also changes nothing.
            if (!TextUtils.isEmpty(newDraft) && !newDraft.equals(oldDraft)) {
                draftBean = generateDraftBean(newDraft);
                mConvBean.draftBean = draftBean;
                //更新草稿
                mCompositeSubscription.add(IM.getInstance().insertOrUpdateDraft(draftBean, null));
                updateFlag = 3;//更新草稿
            } else if (TextUtils.isEmpty(newDraft) && !TextUtils.isEmpty(oldDraft)) {
                //最新没有草稿，之前有草稿，删除草稿
                mConvBean.draftBean = null;
                mCompositeSubscription.add(IM.getInstance().deleteDraftByConvId(mConvBean.convId, null));
                updateFlag = 2;//删除草稿
            }
            if (updateFlag != 1) {
                // For a deletion the event carries a null draft bean.
                EventBus.getDefault().post(new DraftUpdateEvent(updateFlag, draftBean));
            }
        }
    }

    /**
     * Builds a text draft (type -1) for the current conversation, stamped with the current time in
     * milliseconds.
     */
    protected DraftBean generateDraftBean(String newDraft) {
        DraftBean draftBean = new DraftBean();
        draftBean.setConvId(mConvBean.convId);
        draftBean.setContent(newDraft);
        draftBean.setMsgType(-1);
        draftBean.setTime(System.currentTimeMillis());
        return draftBean;
    }

    protected void withdrawMessage(final Msg msg) {
        if (msg != null) {
            // The progress bar is hidden in both the success and the error callback.
            mChatView.showProgressBar();
            mCompositeSubscription.add(IM.getInstance()
                    .withdrawMsg(
                            msg.getConvId(),
                            msg.getMsgId(),
                            new LifecycleCallbackListener<BaseResponseInfo>(mChatView.getActivity()) {
                                @Override
                                public void onResponseImpl(BaseResponseInfo response) {
                                    mChatView.hideProgressBar();
                                    List<Msg> list = mChatView.getAdapterDatas();
                                    //从列表末尾查找被撤回的消息并移除
                                    if (!CollectionUtil.isEmpty(list)) {
                                        // Searches from the end of the adapter list and removes
                                        // only the first message that MsgUtils.isSameMessage
                                        // matches for the current user's id. The view is refreshed
                                        // whenever the list is non-empty, even if nothing matched.
                                        ListIterator<Msg> listIterator = list.listIterator(list.size());
                                        while (listIterator.hasPrevious()) {
                                            Msg msgData = listIterator.previous();
                                            if (MsgUtils.isSameMessage(mMyInfo.userId, msgData, msg)) {
                                                listIterator.remove();
                                                break;
                                            }
                                        }
                                        mChatView.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onErrorImpl(IMException e) {
                                    mChatView.hideProgressBar();
                                    ToastUtil.toast(mChatView.getActivity(), R.string.chatui_withdraw_failed);
                                }
                            }));
        }
    }

    /**
     * Runs on the main thread and forwards the event's type, content and attributes to the sender.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendAskPhoneCardMessage(SendMsgEvent event) {
        mChatSender.sendMessage(event.mMsgType, event.mMsgContent, event.mMsgAttrBean);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMessage(ResendMsgEvent event) {
        mChatSender.resendMessage(event.msg);
    }

    /**
     * Bridges the event to the protected withdrawMessage overload above, which ignores a null
     * message.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void withdrawMessage(WithdrawMsgEvent event) {
        withdrawMessage(event.msg);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInvitationClick(GroupInvitationClickEvent event) {
        // Events without a card bean are ignored.
        if (event != null && event.bean != null) {
            mChatView.showProgressBar();
            final GroupInvitationCardMsgBean bean = event.bean;
            mCompositeSubscription.add(IM.getInstance().fetchConvDetail(bean.convId, new CallBackListener<ConvBean>() {
                @Override
                public void onResponse(ConvBean response) {
                    mChatView.hideProgressBar();
                    boolean isInConv = false;
                    // Membership is decided by matching the current user's id against each
                    // member's ucid; a null response or an empty member list counts as not a
                    // member.
                    if (response != null && CollectionUtil.isNotEmpty(response.members)) {
                        for (ShortUserInfo shortUserInfo : response.members) {
                            if (TextUtils.equals(shortUserInfo.ucid, mMyInfo.userId)) {
                                isInConv = true;
                                break;
                            }
                        }
                    }
                    // Members go straight to the conversation; everyone else, and any failed
                    // lookup, gets the join confirmation.
                    if (isInConv) {
                        //已在会话中
                        mChatConvCreator.fetchConversationDetail(response.convId);
                    } else {
                        //不在会话中，提示加入群聊
                        showJoinInGroupConirmDialog(bean);
                    }
                }

                @Override
                public void onError(IMException e) {
                    mChatView.hideProgressBar();
                    showJoinInGroupConirmDialog(bean);
                }
            }));
        }
    }

    private void showJoinInGroupConirmDialog(final GroupInvitationCardMsgBean bean) {
        MyAlertDialog dialog = new MyAlertDialog(mChatView.getActivity());
        dialog.setMessage(R.string.chatui_group_invitation_confirm_msg);
        dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The join runs only when the analytics bridge returns something other than 1; the
                // negative button dismisses under the same check.
                if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    dialog.dismiss();
                    joinInGroup(bean);
                }
            }
        });
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void joinInGroup(GroupInvitationCardMsgBean bean) {
        mChatView.showProgressBar();
        // Joins with the card's conversation id, sharer ucid, ts and sign. A reply with conv_info
        // opens the joined conversation; anything else shows the join-failed toast.
        mCompositeSubscription.add(IM.getInstance().joinGroupConvByInvitationCard(
                bean.convId,
                bean.shareUcid,
                bean.ts,
                bean.sign,
                new CallBackListener<BaseResponse<ConvInfoResult>>() {
                    @Override
                    public void onResponse(BaseResponse<ConvInfoResult> response) {
                        mChatView.hideProgressBar();
                        if (response != null && response.data != null && response.data.conv_info != null) {
                            mChatConvCreator.fetchConversationDetail(response.data.conv_info.conv_id);
                        } else {
                            String message = mChatView.getActivity().getString(R.string.chatui_group_invitation_join_failed);
                            ToastUtil.toast(mChatView.getActivity(), message);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        // Errors also log the failure message together with the exception.
                        mChatView.hideProgressBar();
                        String message = mChatView.getActivity().getString(R.string.chatui_group_invitation_join_failed);
                        ToastUtil.toast(mChatView.getActivity(), message);
                        Logg.w(TAG, message, e);
                    }
                }));
    }

}
