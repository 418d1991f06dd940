/*
 * Keeps the chat list in step with the IM SDK's store. Every load reads the conversation's whole
 * stored list through ChatUiSdk.fetchConvMsgList and takes a slice of it. fetchMessageList takes
 * the newest count messages, getMoreMessage takes the page just before the first listed row, and
 * syncMessages merges everything from mEarliestLoadedTime on. All three write straight into the
 * view's adapter list and then call notifyDataSetChanged. The conversation listener, registered in
 * the constructor, starts a sync only after the first load has finished. releaseResources
 * unregisters it and cancels pending loads.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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
     * Unread messages that fit on the first screen need no prompt: the list opens at its end.
     */
    private static final int SCREEN_ROWS = 10;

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
    /**
     * Holds every load's subscription so that releaseResources can cancel the ones still pending.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private FetchMsgResultCallback mFetchMsgResultCallback;
    /**
     * Set once the first list is shown; changes before that are in that list anyway.
     */
    private boolean mLoaded;
    /**
     * Send time of the oldest message loaded so far; stored messages from then on belong in the
     * list (a withdrawn first row comes back as its notice).
     */
    private long mEarliestLoadedTime = Long.MIN_VALUE;

    /**
     * onConvUpdated carries no conversation, so any update triggers a full re-read of this
     * conversation's list.
     */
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
        // Registered before any load. It stays registered until releaseResources, so that call is
        // needed to stop the callbacks.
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
                // Example: 50 stored and count 20 give from 30, showing the last 20. A count of
                // -1, or a count of 100, gives from 0, showing all 50.
                int from = count < 0 ? 0 : Math.max(0, msgs.size() - count);
                // Copied because subList is only a view and the adapter list is later changed with
                // add and addAll.
                List<Msg> shown = new ArrayList<>(msgs.subList(from, msgs.size()));
                if (!shown.isEmpty()) {
                    // The oldest shown send time becomes the lower bound for syncMessages.
                    mEarliestLoadedTime = shown.get(0).getSendTime();
                }
                mChatView.setAdapterDatas(shown);
                // Pulling for older messages is allowed only when the slice left some out.
                mChatView.setPtrEnable(from > 0);
                mChatView.scrollToEndOfList();
                showUnreadPrompt(shown.size(), convBean.unReadCount);
                // Set only after the list is in place, so a sync cannot merge into an empty
                // adapter. It is also set on error, so later updates still sync.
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
                    // Messages sent in the same millisecond as the first listed one are told
                    // apart by their place in the stored list.
                    List<Msg> datas = mChatView.getAdapterDatas();
                    // Finds the currently first listed row in the stored list, matched by
                    // MsgUtils.isSameMessage.
                    int first = datas.isEmpty() ? -1 : indexOfSameMessage(allMsgs, datas.get(0));
                    // If that row is found, every stored message before it counts as older,
                    // whatever its time. Otherwise only messages strictly before earliestTime
                    // count. Example: stored [a t5, b t5, c t7] with b listed first gives [a].
                    for (int i = 0; i < (first >= 0 ? first : allMsgs.size()); i++) {
                        if (first >= 0 || allMsgs.get(i).getSendTime() < earliestTime) {
                            older.add(allMsgs.get(i));
                        }
                    }
                }
                // Takes the newest PAGE_SIZE older messages. Example: 45 older gives from 25, a
                // page of 20, and pulling stays enabled.
                int from = Math.max(0, older.size() - PAGE_SIZE);
                List<Msg> page = older.subList(from, older.size());
                if (!page.isEmpty()) {
                    mEarliestLoadedTime = page.get(0).getSendTime();
                }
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
                // The pull indicator is stopped on failure as well, so it does not keep spinning.
                mChatView.ptrRefreshComplete();
                toast(R.string.chatui_failed_to_get_chat_history);
            }
        }));
    }

    /**
     * Puts stored messages not in the list at its end and replaces the listed copies of the
     * others. Messages older than the oldest one loaded are left for paging.
     */
    private void syncMessages() {
        mCompositeSubscription.add(ChatUiSdk.fetchConvMsgList(mConvBean.convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> allMsgs) {
                // A null list is ignored, leaving the view as it is.
                if (allMsgs == null) {
                    return;
                }
                List<Msg> datas = mChatView.getAdapterDatas();
                long earliestTime = mEarliestLoadedTime;
                boolean changed = false;
                boolean received = false;
                for (Msg msg : allMsgs) {
                    // Rows older than the oldest loaded row are skipped, so syncing never jumps
                    // past unpaged history.
                    if (msg.getSendTime() < earliestTime) {
                        continue;
                    }
                    int index = indexOfSameMessage(datas, msg);
                    if (index >= 0) {
                        if (isChanged(datas.get(index), msg)) {
                            // The stored copy replaces the listed one only when isChanged finds a
                            // visible difference.
                            datas.set(index, msg);
                            changed = true;
                        }
                    } else {
                        // New messages are inserted in send-time order rather than simply
                        // appended.
                        datas.add(insertionIndex(datas, msg), msg);
                        changed = true;
                        // Only messages from other users count as received; the user's own new
                        // messages do not mark the chat read.
                        received |= !mMyUserId.equals(msg.getMsgFrom());
                    }
                }
                // One notification covers all changes of this pass.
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

    /**
     * Whether the stored copy shows differently from the listed one (sent, failed, withdrawn...).
     */
    private static boolean isChanged(@NonNull Msg listed, @NonNull Msg stored) {
        // Only status, type, id and content are compared; a difference in any other field leaves
        // the listed copy in place.
        return listed.getStatus() != stored.getStatus() || listed.getMsgType() != stored.getMsgType()
                || listed.getMsgId() != stored.getMsgId() || !TextUtils.equals(listed.getMsgContent(), stored.getMsgContent());
    }

    /**
     * The position that keeps the list in send-time order: after every message not sent later.
     */
    private static int insertionIndex(@NonNull List<Msg> datas, @NonNull Msg msg) {
        // Scans from the end, so a message with an equal time goes after the existing ones.
        // Example: times [1, 3, 5] and new time 4 give index 2.
        int index = datas.size();
        while (index > 0 && datas.get(index - 1).getSendTime() > msg.getSendTime()) {
            index--;
        }
        return index;
    }

    private int indexOfSameMessage(@NonNull List<Msg> datas, @NonNull Msg msg) {
        // Searches backwards, so with several matches the last index is returned.
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (MsgUtils.isSameMessage(mMyUserId, datas.get(i), msg)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "N new messages" over the list, jumping to the first unread one when it is above the first
     * screen (the list's scroll past that row takes the prompt away).
     */
    private void showUnreadPrompt(int shownCount, int unreadCount) {
        Activity activity = mChatView.getActivity();
        // The prompt appears only when all unread messages are among the shown rows and more than
        // SCREEN_ROWS of them exist. Example: 20 shown and 15 unread give position 5.
        if (unreadCount > SCREEN_ROWS && unreadCount <= shownCount && activity != null) {
            List<FastReadPosition> positions = new ArrayList<>(1);
            positions.add(new FastReadPosition(shownCount - unreadCount,
                    unreadCount + activity.getString(R.string.chatui_fast_read_prompt_unread)));
            mChatView.setFastReadButton(positions);
        }
    }

    /**
     * Skipped when the view has no activity, for example after it has been detached.
     */
    private void toast(int messageResId) {
        Activity activity = mChatView.getActivity();
        if (activity != null) {
            ToastUtil.toast(activity, messageResId);
        }
    }

    @Override
    public void releaseResources() {
        // Unregistering comes first so that no new sync is started after the pending loads are
        // cancelled.
        IM.getInstance().unregisterConvListener(mConvListener);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
