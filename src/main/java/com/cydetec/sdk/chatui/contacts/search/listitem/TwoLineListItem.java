/*
 * Binds a search result row made of an avatar, a name line, a matched-content line and two action
 * buttons, leaving the content and every click handler to subclasses through abstract hooks. An
 * adapter first calls the static onCreateViewHolder to inflate the two-line layout and cache its
 * child views in ViewHolder. It then calls the final onBindViewHolder, which queries each hook in
 * a fixed order and writes the results into those cached views. Subclasses supply only data and
 * listeners; they cannot change how the row is laid out or bound.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

/**
 * 特性：左侧显示头像，右侧为两行内容：
 * 展示内容：针对搜索结果，展示用户或者业务的头像、名称，以及搜索文字匹配的内容简介；
 * 用于展示搜索的结果Item，如好友通讯录 搜索
 */
public abstract class TwoLineListItem implements IContactSearchResultListItem {

    protected abstract String getAvatarUrl();

    /**
     * Subclasses fill and style the name view themselves, so they can use the search context when
     * deciding what to show.
     */
    protected abstract void setupNameTextView(@NonNull TextView nameTextView, @NonNull Context context, @NonNull SearchContext searchContext);

    /**
     * Keeps the chat button shown unless a subclass overrides this with View.GONE or
     * View.INVISIBLE.
     */
    protected int getGotoChatVisibility() {
        return View.VISIBLE;
    }

    protected abstract int getCallPhoneVisibility();

    /**
     * Returning null clears any handler left on the button from an earlier bind of a recycled row.
     */
    @Nullable
    protected abstract View.OnClickListener getGoToChatOnClickListener();

    @Nullable
    protected abstract View.OnClickListener getCallPhoneOnClickListener();

    protected abstract CharSequence getMatchContentText(@NonNull Context context, @NonNull SearchContext searchContext);

    protected abstract View.OnClickListener getItemOnClickListener();

    @Override
    public int getItemViewType() {
        // Every two-line row reports type 1, so all subclasses share the one holder layout built
        // below.
        return 1;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params declared in the XML are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_contacts_search_result_list_two_line_item,
                parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position,
                                       @NonNull SearchContext searchContext) {
        // The cast assumes the holder was built by onCreateViewHolder above; a holder of any other
        // class throws ClassCastException here.
        ViewHolder holder = (ViewHolder) viewHolder;
        Context context = viewHolder.itemView.getContext();
        // The same dimension resource is given for width and height, so the avatar is requested as
        // a square.
        ConvUiHelper.loadAvatar(context, getAvatarUrl(), holder.mAvatarImageView, R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
        setupNameTextView(holder.mNameTextView, context, searchContext);
        // Visibility and listeners are set on every bind because a recycled holder still carries
        // the state of the row it showed before.
        holder.mGotoChatImageButton.setVisibility(getGotoChatVisibility());
        holder.mGotoChatImageButton.setOnClickListener(getGoToChatOnClickListener());
        holder.mCallPhoneImageButton.setVisibility(getCallPhoneVisibility());
        holder.mCallPhoneImageButton.setOnClickListener(getCallPhoneOnClickListener());
        holder.mMatchContentTextView.setText(getMatchContentText(context, searchContext));
        holder.itemView.setOnClickListener(getItemOnClickListener());
    }

    /**
     * Looks up the five child views once per inflated row, so each later bind writes to them
     * without searching the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatarImageView;
        final TextView mNameTextView;
        final TextView mMatchContentTextView;
        final ImageButton mCallPhoneImageButton;
        final ImageButton mGotoChatImageButton;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            mNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            mMatchContentTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_content_description);
            mCallPhoneImageButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            mGotoChatImageButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
