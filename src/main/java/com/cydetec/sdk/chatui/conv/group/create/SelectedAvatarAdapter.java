/*
 * Backs a RecyclerView of avatars for a group being created. Fixed initial members come first,
 * followed by users added one at a time through addMember and dropped through removeMember.
 * Positions are found by offsetting into the two lists by the initial-member count, so the insert
 * and remove notifications and getItemAt all depend on that count matching mInitialMembers.
 * Tapping a removable avatar leaves both lists alone and only reports a deselection to the
 * registered listener.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.android.Version;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

class SelectedAvatarAdapter
        extends RecyclerView.Adapter<SelectedAvatarAdapter.ViewHolder> {
    private static final String TAG = "SelectedAvatarAdapter";

    /**
     * Members passed to setInitialMembers; they always occupy the first positions and are built
     * with isRemovable false, so a tap never removes them.
     */
    private List<SelectedUserInfo> mInitialMembers = Collections.emptyList();
    /**
     * Cached size of mInitialMembers, used as the position of the first added member; it is set
     * together with the list in setInitialMembers.
     */
    private int mInitialMemberCount = 0;
    /**
     * Members added through addMember, kept in the order they were added; duplicates are not
     * checked.
     */
    private final List<SelectedUserInfo> mSelectedMemberList = new ArrayList<>();
    private OnSelectionStatusChangeListener mOnSelectionStatusChangeListener;


    public void addMember(@NonNull ShortUserInfo userInfo) {
        Logg.i(TAG, "add selected: " + userInfo);
        // The new item goes at the very end, and its position is computed before the add: with 2
        // initial and 3 added members it lands at position 5.
        int oldPos = mSelectedMemberList.size() + mInitialMemberCount;
        mSelectedMemberList.add(new SelectedUserInfo(userInfo));
        notifyItemInserted(oldPos);
    }

    public void removeMember(@NonNull String ucid) {
        if (TextUtils.isEmpty(ucid)) {
            return;
        }
        // A ListIterator gives the index of the match and lets it be removed in place. Only the
        // added list is searched, so initial members are never removed here, and only the first
        // entry with this ucid goes.
        ListIterator<SelectedUserInfo> iterator = mSelectedMemberList.listIterator();
        while (iterator.hasNext()) {
            SelectedUserInfo selectedUserInfo = iterator.next();
            if (!ucid.equals(selectedUserInfo.mShortUserInfo.ucid)) {
                continue;
            }
            // previousIndex is the index just returned by next: with 2 initial members, a match at
            // added index 1 is adapter position 3.
            int position = iterator.previousIndex() + mInitialMemberCount;
            iterator.remove();
            notifyItemRemoved(position);
            Logg.i(TAG, "remove userId %s at %d: %s", ucid, position, selectedUserInfo);
            return;
        }
    }

    public void setOnSelectionStatusChangeListener(@Nullable OnSelectionStatusChangeListener listener) {
        mOnSelectionStatusChangeListener = listener;
    }

    public void setInitialMembers(@Nullable List<ShortUserInfo> users) {
        if (CollectionUtil.isNotEmpty(users)) {
            List<SelectedUserInfo> selectedUserInfoList = new ArrayList<>(users.size());
            for (ShortUserInfo shortUserInfo : users) {
                selectedUserInfoList.add(new SelectedUserInfo(shortUserInfo, false));
            }
            // On API level N and above the list is wrapped read-only; below that the mutable copy
            // is kept as is.
            if (Version.atLeast(Build.VERSION_CODES.N)) {
                mInitialMembers = Collections.unmodifiableList(selectedUserInfoList);
            } else {
                mInitialMembers = selectedUserInfoList;
            }
        } else {
            mInitialMembers = Collections.emptyList();
        }
        mInitialMemberCount = mInitialMembers.size();
        // A change in the initial count shifts every later position, so the whole list is
        // refreshed rather than single items.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_group_create_selected_avatar_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SelectedUserInfo userInfo = getItemAt(position);
        Context context = holder.itemView.getContext();
        // The item is looked up again when the click happens, because the position it was bound at
        // may be stale after inserts or removals.
        holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and nothing else
                // happens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, so the click is only
                // logged.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    Logg.e(TAG, "no pos for ucid: %s, name: %s, removable: %b",
                            userInfo.mShortUserInfo.ucid,
                            userInfo.mShortUserInfo.name,
                            userInfo.mIsRemovable);
                    return;
                }
                SelectedUserInfo toBeRemovedUser = getItemAt(adapterPosition);
                // Initial members are not removable, so taps on them do nothing.
                if (toBeRemovedUser.mIsRemovable) {
                    notifyUserRemoved(toBeRemovedUser);
                }
            }
        });

        ConvUiHelper.loadAvatar(context, userInfo.mShortUserInfo.avatar, holder.mAvatarImageView,
                R.dimen.chatui_group_create_selected_avatar_size, R.dimen.chatui_group_create_selected_avatar_size,
                false);
    }

    @Override
    public int getItemCount() {
        return mInitialMembers.size() + mSelectedMemberList.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Reports the tapped user as deselected with source 0. The adapter's own lists are not changed
     * here, so the avatar stays until removeMember is called.
     */
    private void notifyUserRemoved(SelectedUserInfo toBeRemovedUser) {
        Logg.i(TAG, "avatarClicked: %s", toBeRemovedUser);
        if (mOnSelectionStatusChangeListener != null) {
            mOnSelectionStatusChangeListener.onSelectionStatusChanged(toBeRemovedUser.mShortUserInfo, false, 0);
        } else {
            Logg.w(TAG, "mOnSelectionStatusChangeListener not set");
        }
    }

    private SelectedUserInfo getItemAt(int position) {
        // Positions below the initial count map to mInitialMembers and the rest to the added list:
        // with 2 initial members, position 3 is added index 1.
        return position < mInitialMemberCount ? mInitialMembers.get(position) : mSelectedMemberList.get(position - mInitialMemberCount);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatarImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_group_create_iv_selected_avatar);
        }
    }
}
