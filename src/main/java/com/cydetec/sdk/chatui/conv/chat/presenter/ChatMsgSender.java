/*
 * Sends the chat's messages. sendMessage builds a local Msg through MsgSendWrapper, appends it to
 * the view, scrolls to the end and passes it to ChatUiSdk.sendMsg. When the SDK answers, the local
 * object is looked up in the adapter list and replaced by the stored message, or dropped if the
 * receiver's sync has already listed that message. resendMessage sends the same object again. Send
 * callbacks are not tracked in mCompositeSubscription; instead they check mReleased before
 * touching the view.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.List;

/**
 * Sends the chat's messages: each is shown at the end of the list at once and replaced by the
 * stored message when the IM SDK answers. A send is never cancelled; once released, its answer
 * only no longer reaches the view.
 */
public class ChatMsgSender implements IChatContract.ISender {

    private static final String TAG = "ChatMsgSender";

    private final IChatContract.IView mChatView;
    private final ConvBean mConvBean;
    private final String mMyUserId;
    private final MsgSendWrapper mMsgSendWrapper;
    /**
     * Set by releaseResources and read by send callbacks, which may arrive later.
     */
    private boolean mReleased;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public ChatMsgSender(@NonNull IChatContract.IView chatView, @NonNull ConvBean convBean, @NonNull MyInfoBean myInfoBean) {
        mChatView = chatView;
        mConvBean = convBean;
        mMyUserId = myInfoBean.userId;
        mMsgSendWrapper = new MsgSendWrapper(myInfoBean.userId);
    }

    @Override
    public void markRead() {
        // The answer's content is ignored; a failure is only logged, and the unread count then
        // stays as it is.
        mCompositeSubscription.add(ChatUiSdk.clearConvMsgUnreadCount(mConvBean.convId, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
            }

            @Override
            public void onError(IMException e) {
                Logg.w(TAG, "markRead error", e);
            }
        }));
    }

    /**
     * msgAttrBean is not sent: the IM SDK's message has no place for it.
     */
    @Override
    public void sendMessage(int msgType, String msgContent, MsgAttrBean msgAttrBean) {
        Msg msg = mMsgSendWrapper.buildMsg(mConvBean.convId, msgType, msgContent);
        mChatView.addMsg(msg);
        mChatView.scrollToEndOfList();
        send(msg);
    }

    @Override
    public void resendMessage(Msg msg) {
        send(msg);
        // The row is redrawn at once, before the SDK answers.
        mChatView.notifyDataSetChanged();
    }

    private void send(@NonNull final Msg msg) {
        ChatUiSdk.sendMsg(mConvBean.convId, msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg sentMsg) {
                if (mReleased) {
                    return;
                }
                List<Msg> datas = mChatView.getAdapterDatas();
                // indexOf finds the local object through Msg.equals. It returns -1 if the row has
                // left the list, in which case nothing is replaced but the list is still redrawn.
                int index = datas.indexOf(msg);
                if (sentMsg != null && index >= 0) {
                    // The receiver may have listed the stored message already.
                    if (containsOther(datas, sentMsg, index)) {
                        datas.remove(index);
                    } else {
                        datas.set(index, sentMsg);
                    }
                }
                mChatView.notifyDataSetChanged();
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "sendMsg error", e);
                if (!mReleased) {
                    // On failure the local row stays in the list and is only redrawn.
                    mChatView.notifyDataSetChanged();
                }
            }
        });
    }

    private boolean containsOther(@NonNull List<Msg> datas, @NonNull Msg msg, int exceptIndex) {
        for (int i = 0; i < datas.size(); i++) {
            if (i != exceptIndex && MsgUtils.isSameMessage(mMyUserId, datas.get(i), msg)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void releaseResources() {
        // The flag is set first, so any later send callback leaves the view alone.
        mReleased = true;
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
