package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the chat's messages (oldest first): the latest ones on entry, older pages on pull, and
 * whatever the IM SDK stores for the conversation afterwards (new and changed messages), which
 * it announces through its conversation listener.
 */
public class ChatMsgReceiver implements IChatContract.IReceiver {

    private static final String TAG = "ChatMsgReceiver";

    /**
     * Messages added per pull for older messages.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Gets the messages shown on entry, or the error of their loading.
     */
    public interface FetchMsgResultCallback {
        void onSuccess(List<Msg> msgs);

        void onError(IMException exception);
    }

    private final IChatContract.IView mChatView;
    private final ConvBean mConvBean;
    private final String mMyUserId;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private FetchMsgResultCallback mFetchMsgResultCallback;
    /**
     * Set once the first list is shown; changes before that are in that list anyway.
     */
    private boolean mLoaded;

    private final ConvListener mConvListener = new ConvListener() {
        @Override
        public void onConvUpdated() {
            if (mLoaded) {
                syncMessages();
            }
        }
    };

    public ChatMsgReceiver(@NonNull IChatContract.IView chatView, @NonNull ConvBean convBean, @NonNull MyInfoBean myInfoBean) {
        mChatView = chatView;
        mConvBean = convBean;
        mMyUserId = myInfoBean.userId;
        IM.getInstance().registerConvListener(mConvListener);
    }

    public void setFetchMsgResultCallback(FetchMsgResultCallback callback) {
        mFetchMsgResultCallback = callback;
    }

    @Override
    public void fetchMessageList(@NonNull final ConvBean convBean, final int count) {
        mCompositeSubscription.add(ChatUiSdk.fetchConvMsgList(convBean.convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> allMsgs) {
                List<Msg> msgs = allMsgs == null ? Collections.<Msg>emptyList() : allMsgs;
                int from = count < 0 ? 0 : Math.max(0, msgs.size() - count);
                List<Msg> shown = new ArrayList<>(msgs.subList(from, msgs.size()));
                mChatView.setAdapterDatas(shown);
                mChatView.setPtrEnable(from > 0);
                mChatView.scrollToEndOfList();
                showUnreadPrompt(shown.size(), convBean.unReadCount);
                mLoaded = true;
                mChatView.markRead();
                if (mFetchMsgResultCallback != null) {
                    mFetchMsgResultCallback.onSuccess(shown);
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetchMessageList error", e);
                mLoaded = true;
                toast(R.string.chatui_failed_to_get_chat_history);
                if (mFetchMsgResultCallback != null) {
                    mFetchMsgResultCallback.onError(e);
                }
            }
        }));
    }

    @Override
    public void getMoreMessage(final long earliestTime) {
        mCompositeSubscription.add(ChatUiSdk.fetchConvMsgList(mConvBean.convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> allMsgs) {
                List<Msg> older = new ArrayList<>();
                if (allMsgs != null) {
                    for (Msg msg : allMsgs) {
                        if (msg.getSendTime() < earliestTime) {
                            older.add(msg);
                        }
                    }
                }
                int from = Math.max(0, older.size() - PAGE_SIZE);
                List<Msg> page = older.subList(from, older.size());
                mChatView.getAdapterDatas().addAll(0, page);
                mChatView.notifyDataSetChanged();
                // Keeps the row that was on top in place.
                mChatView.setListViewSelection(page.size());
                mChatView.setPtrEnable(from > 0);
                mChatView.ptrRefreshComplete();
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "getMoreMessage error", e);
                mChatView.ptrRefreshComplete();
                toast(R.string.chatui_failed_to_get_chat_history);
            }
        }));
    }

    /**
     * Puts stored messages not in the list at its end and replaces the listed copies of the
     * others. Messages older than the list's first one are left for paging.
     */
    private void syncMessages() {
        mCompositeSubscription.add(ChatUiSdk.fetchConvMsgList(mConvBean.convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> allMsgs) {
                if (allMsgs == null) {
                    return;
                }
                List<Msg> datas = mChatView.getAdapterDatas();
                long earliestTime = datas.isEmpty() ? Long.MIN_VALUE : datas.get(0).getSendTime();
                boolean changed = false;
                boolean received = false;
                for (Msg msg : allMsgs) {
                    if (msg.getSendTime() < earliestTime) {
                        continue;
                    }
                    int index = indexOfSameMessage(datas, msg);
                    if (index >= 0) {
                        if (datas.get(index) != msg) {
                            datas.set(index, msg);
                            changed = true;
                        }
                    } else {
                        datas.add(msg);
                        changed = true;
                        received |= !mMyUserId.equals(msg.getMsgFrom());
                    }
                }
                if (changed) {
                    mChatView.notifyDataSetChanged();
                }
                if (received) {
                    mChatView.markRead();
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.w(TAG, "syncMessages error", e);
            }
        }));
    }

    private int indexOfSameMessage(@NonNull List<Msg> datas, @NonNull Msg msg) {
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (MsgUtils.isSameMessage(mMyUserId, datas.get(i), msg)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "N new messages" over the list, jumping to the first unread one.
     */
    private void showUnreadPrompt(int shownCount, int unreadCount) {
        Activity activity = mChatView.getActivity();
        if (unreadCount > 0 && unreadCount <= shownCount && activity != null) {
            List<FastReadPosition> positions = new ArrayList<>(1);
            positions.add(new FastReadPosition(shownCount - unreadCount,
                    unreadCount + activity.getString(R.string.chatui_fast_read_prompt_unread)));
            mChatView.setFastReadButton(positions);
        }
    }

    private void toast(int messageResId) {
        Activity activity = mChatView.getActivity();
        if (activity != null) {
            ToastUtil.toast(activity, messageResId);
        }
    }

    @Override
    public void releaseResources() {
        IM.getInstance().unregisterConvListener(mConvListener);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
