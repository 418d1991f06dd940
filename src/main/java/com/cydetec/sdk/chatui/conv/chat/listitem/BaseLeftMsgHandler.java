/*
 * Builds and binds one received-message row. createItemView inflates the shared left layout, fills
 * its stub with the subclass's detail layout and stores the subclass's view holder on the row.
 * takeViewHolder keeps that holder. bindView then fills the common parts from mMsg and
 * mChatContext before wiring the detail view's clicks. Subclasses supply the detail layout and
 * newViewHolder.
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
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * A message someone else sent: time, the sender's avatar (a tap opens the profile), the sender's
 * name in group chats, and the detail view made from the subclass's layout.
 */
public abstract class BaseLeftMsgHandler<VH extends BaseLeftViewHolder> extends MsgItemHandler {

    @LayoutRes
    private final int mDetailLayoutResId;
    /**
     * Set only by takeViewHolder; bindView assumes it has been set.
     */
    protected VH mViewHolder;

    protected BaseLeftMsgHandler(@NonNull MsgHandlerParam param, @LayoutRes int detailLayoutResId) {
        super(param);
        mDetailLayoutResId = detailLayoutResId;
    }

    protected abstract VH newViewHolder(@NonNull View mainView, @Nullable View detailView);

    @NonNull
    @Override
    protected View createItemView(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View mainView = inflater.inflate(R.layout.chatui_chat_item_main_left, parent, false);
        ViewStub detailStub = ViewHelper.findView(mainView, R.id.chat_detail_layout_stub);
        // The layout must be set before inflate, which replaces the stub with the detail view.
        detailStub.setLayoutResource(mDetailLayoutResId);
        View detailView = detailStub.inflate();
        // Stored under chatui_id_chat_view_holder. takeViewHolder casts what it gets to VH, so
        // that object must come from newViewHolder.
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
        // Sender is looked up by the message's from id. It is null when the member is not known,
        // which blanks the avatar, the click and the name below.
        final ShortUserInfo sender = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
        ConvUiHelper.loadAvatar(mContext, sender == null ? null : sender.avatar, mViewHolder.mAvatarImageView,
                R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, true);
        // Passing null clears any listener left from an earlier bind. The final sender is captured
        // for the profile jump.
        mViewHolder.mAvatarImageView.setOnClickListener(sender == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext, sender.ucid, sender.type);
                }
            }
        });
        if (mChatContext.isGroupChat()) {
            // The stub can be inflated only once, so the name view is found after the first
            // inflate and reused from then on.
            if (mViewHolder.mUserNameTextView == null) {
                mViewHolder.mUserNameStub.inflate();
                mViewHolder.mUserNameTextView = ViewHelper.findView(mViewHolder.mMainView, R.id.chatui_chat_tv_user_name_left);
            }
            mViewHolder.mUserNameTextView.setVisibility(View.VISIBLE);
            mViewHolder.mUserNameTextView.setText(sender == null ? "" : ConvUiHelper.getPeerDisplayName(sender));
        } else if (mViewHolder.mUserNameTextView != null) {
            mViewHolder.mUserNameTextView.setVisibility(View.GONE);
        }
        mViewHolder.mMsgTypeTextView.setVisibility(View.GONE);
        bindDetailViewClicks(mViewHolder.mDetailView);
    }
}
