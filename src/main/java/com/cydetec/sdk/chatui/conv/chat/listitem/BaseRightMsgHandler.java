/*
 * Builds and binds one sent-message row. createItemView inflates the shared right layout, fills
 * its stub with the subclass's detail layout and stores the view holder on the row, and
 * takeViewHolder keeps it. bindView fills in the time and own avatar, hides the optional texts,
 * then shows the send state and wires the detail view's clicks. The send state comes only from the
 * message's status.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.MsgStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * A message the logged-in user sent: time, own avatar, the detail view made from the subclass's
 * layout, and the send state (sending; failed, where a tap sends it again; rejected by the peer).
 */
public abstract class BaseRightMsgHandler<VH extends BaseRightViewHolder> extends MsgItemHandler {

    @LayoutRes
    private final int mDetailLayoutResId;
    /**
     * Set only by takeViewHolder; bindView assumes it is set.
     */
    protected VH mViewHolder;

    protected BaseRightMsgHandler(@NonNull MsgHandlerParam param, @LayoutRes int detailLayoutResId) {
        super(param);
        mDetailLayoutResId = detailLayoutResId;
    }

    protected abstract VH newViewHolder(@NonNull View mainView, @Nullable View detailView);

    @NonNull
    @Override
    protected View createItemView(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View mainView = inflater.inflate(R.layout.chatui_chat_item_main_right, parent, false);
        ViewStub detailStub = ViewHelper.findView(mainView, R.id.chat_detail_layout_stub);
        // Set before inflate, which replaces the stub with the detail view.
        detailStub.setLayoutResource(mDetailLayoutResId);
        View detailView = detailStub.inflate();
        mainView.setTag(R.id.chatui_id_chat_view_holder, newViewHolder(mainView, detailView));
        return mainView;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void takeViewHolder(Object viewHolder) {
        mViewHolder = (VH) viewHolder;
    }

    @Override
    protected void bindView() {
        bindTimestamp(mViewHolder.mTimestampTextView);
        // Null when no user info is known; the avatar is then loaded with a null URL.
        MyInfoBean myInfo = mChatContext.getMyInfo();
        ConvUiHelper.loadAvatar(mContext, myInfo == null ? null : myInfo.avatarUrl, mViewHolder.mAvatarImageView,
                R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, true);
        // Hidden on every bind so a row bound again keeps nothing from its earlier message.
        mViewHolder.mMsgTypeTextView.setVisibility(View.GONE);
        mViewHolder.mCardTailTextView.setVisibility(View.GONE);
        mViewHolder.mReadStatusTextView.setVisibility(View.GONE);
        bindSendState();
        bindDetailViewClicks(mViewHolder.mDetailView);
    }

    private void bindSendState() {
        // Copied to a local so the resend listener keeps this message even if mMsg later changes.
        final Msg msg = mMsg;
        int status = msg.getStatus();
        // Example: status send_blocked shows this prompt and hides the status icon through the
        // last branch. send_failed hides the prompt and shows the tappable icon.
        mViewHolder.mBlockedPromptTextView.setVisibility(status == MsgStatus.send_blocked ? View.VISIBLE : View.GONE);
        if (status == MsgStatus.send_sending) {
            mViewHolder.mMsgStatusImageView.setVisibility(View.VISIBLE);
            mViewHolder.mMsgStatusImageView.setImageResource(R.drawable.chatui_ic_msg_status_sending);
            // Cleared so a row that showed a failed message earlier cannot resend while sending.
            mViewHolder.mMsgStatusImageView.setOnClickListener(null);
        } else if (status == MsgStatus.send_failed) {
            mViewHolder.mMsgStatusImageView.setVisibility(View.VISIBLE);
            mViewHolder.mMsgStatusImageView.setImageResource(R.drawable.chatui_ic_msg_status_abnormal_big);
            mViewHolder.mMsgStatusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                        // Posted on the default EventBus, carrying the captured message.
                        EventBus.getDefault().post(new ResendMsgEvent(msg));
                    }
                }
            });
        } else {
            mViewHolder.mMsgStatusImageView.setVisibility(View.GONE);
            // Every other status hides the icon and removes its listener.
            mViewHolder.mMsgStatusImageView.setOnClickListener(null);
        }
    }
}
