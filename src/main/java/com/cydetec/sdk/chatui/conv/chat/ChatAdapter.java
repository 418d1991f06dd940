/*
 * Adapts a list of Msg rows for the chat list. Each row is drawn by a MsgItemHandler taken from a
 * pool keyed by message type and by whether the sender is the current user. getView records the
 * handler, the message, the is-me flag and a recycled flag as view tags. recycleView later reads
 * those tags to unbind the handler and return it to the pool exactly once. Image clicks gather
 * every image in the loaded messages and pass them, with the clicked one's index, to the chat
 * message operation dependency.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.IMsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgItemHandler;
import com.cydetec.sdk.chatui.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

public class ChatAdapter extends BaseListAdapter<Msg> {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    private ChatContext mChatContext;

    private final IMsgHandlerManager mMsgHandlerManager;

    ChatAdapter(@NonNull Context context, ChatContext chatContext) {
        super(context);
        mChatContext = chatContext;
        // The handler manager receives this adapter, the context and the chat context, so that
        // handlers can reach them.
        MsgHandlerParam param = new MsgHandlerParam(this, context, mChatContext);
        mMsgHandlerManager = new MsgHandlerManager(param);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this,parent, position);

        View view;
        Msg msg = getItem(position);
        // A null message produces a null row view, and no tags are set.
        if (null == msg) {
            view = null;

        } else {
            boolean isMe = isMyself(msg.getMsgFrom());
            MsgItemHandler msgItemHandler = getMsgHandler(msg, isMe);
            msgItemHandler.bindToMsg(msg, position);
            view = msgItemHandler.getView(position, convertView, parent);
            view.setTag(R.id.chatui_id_chat_msg_handler, msgItemHandler);
            view.setTag(R.id.chatui_id_chat_msg, msg);
            view.setTag(R.id.chatui_id_chat_is_me, isMe);
            // Marks the view as live, so that a later recycleView call will release its handler.
            view.setTag(R.id.chatui_id_chat_is_recycled, false);
        }

        return view;
    }

    /**
     * 回收View
     *
     * @param view 将要被回收的item view
     */
    @UiThread
    public void recycleView(View view) {

        if (view == null) {
            return;
        }

        Object recycledObj = view.getTag(R.id.chatui_id_chat_is_recycled);
        // Returns early when the flag is missing or already true. This stops a handler from being
        // unbound and returned to the pool twice.
        if (!(recycledObj instanceof Boolean) || (Boolean) recycledObj) {
            return;
        }
        view.setTag(R.id.chatui_id_chat_is_recycled, true);

        Object msgItemHandlerObj = view.getTag(R.id.chatui_id_chat_msg_handler);
        Object msgObj = view.getTag(R.id.chatui_id_chat_msg);
        Object isMeObj = view.getTag(R.id.chatui_id_chat_is_me);

        // Only when all three tags have the expected types is the handler unbound and recycled
        // under the same type and is-me key it was obtained with. Clearing the message and handler
        // tags afterwards drops the view's references to them.
        if (msgItemHandlerObj instanceof MsgItemHandler && msgObj instanceof Msg && isMeObj instanceof Boolean) {
            Msg msg = (Msg) msgObj;
            boolean isMe = (Boolean) isMeObj;
            MsgItemHandler msgItemHandler = (MsgItemHandler) msgItemHandlerObj;
            msgItemHandler.unbind();
            mMsgHandlerManager.recycle(msg.getMsgType(), isMe, msgItemHandler);
            view.setTag(R.id.chatui_id_chat_msg, null);
            view.setTag(R.id.chatui_id_chat_msg_handler, null);
        }
    }

    @NonNull
    private MsgItemHandler getMsgHandler(@NonNull Msg msg, boolean isMe) {
        // Looks up a handler by type and direction. When none matches, it logs the problem, shows
        // a toast in debug builds, and falls back to the type 0 handler for the same direction.
        MsgItemHandler handler = mMsgHandlerManager.obtain(msg.getMsgType(), isMe);
        if (null == handler) {
            Logg.e(TAG, "unknown msg type: %d, %s", msg.getMsgType(), MsgContentUtils.getDebugString(msg));
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                String msgInfo = StringUtil.format("未知消息类型, msgType = %d, isMe = %b", msg.getMsgType(), isMe);
                Logg.e(TAG, msgInfo);
                ToastUtil.toast(mContext, msgInfo);
            }
            // 未知类型回退到类型0的处理器
            handler = mMsgHandlerManager.obtain(0, isMe);
        }
        return handler;
    }

    private boolean isMyself(String userId) {
        // A row counts as the current user's when the sender id equals the chat context's user id,
        // compared case-sensitively.
        return mChatContext.getMyUserId().equals(userId);
    }

    /**
     * 收到点击图片事件
     *
     * @param event 图片点击事件
     */
    void onChatImageClicked(final ChatImageClickEvent event) {
        Logg.d(TAG, "onChatImageClicked: " + event);
        if (event == null || event.msg == null) {
            return;
        }

        final String myUserId = mChatContext.getMyUserId();

        // 遍历整个聊天界面, 记录所有图片的数据。
        List<Msg> msgList = getDatas();
        // The helper returns the image list built from all loaded messages, together with the
        // clicked message's index in that list, which becomes the browser's initial index.
        Pair<List<ChatImageBrowseBean>, Integer> chatImgPair = ChatAdapterHelper.getAllChatImages(mContext, msgList, event.msg, myUserId);
        List<ChatImageBrowseBean> chatImgList = chatImgPair.first;
        int initialIndex = chatImgPair.second;

        if (!chatImgList.isEmpty()) {
            // 处理 点击图片事件msg
            IChatMsgOperationDependency chatMsgOpDependency = mChatContext.getChatMsgOperationDependency();
            chatMsgOpDependency.onImageMsgClick(mContext, mChatContext.getConvBean(), event.msg, event.clickedView, chatImgList, initialIndex);

            Logg.d(TAG, "onImageMsgClick: imgListSize: %d, initialIndex: %d", chatImgList.size(), initialIndex);
        } else {
            // When no image data is found, the user gets a toast instead of opening the image
            // browser.
            ToastUtil.toast(mContext, R.string.chatui_chat_corresponding_image_not_found);
            Logg.e(TAG, "onImageMsgClick: image not found");
        }
    }

    @NonNull
    public ChatContext getChatContext() {
        return mChatContext;
    }
}
