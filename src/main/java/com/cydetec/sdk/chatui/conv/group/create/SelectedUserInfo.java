/*
 * Immutable pair of a user and whether its avatar can be removed by a tap; initial group members
 * are built with false.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class SelectedUserInfo {
    @NonNull
    public final ShortUserInfo mShortUserInfo;
    public final boolean mIsRemovable;

    /**
     * Defaults to removable, the form addMember uses for users picked one at a time.
     */
    public SelectedUserInfo(@NonNull ShortUserInfo shortUserInfo) {
        mShortUserInfo = shortUserInfo;
        mIsRemovable = true;
    }

    public SelectedUserInfo(@NonNull ShortUserInfo shortUserInfo, boolean isRemovable) {
        mShortUserInfo = shortUserInfo;
        mIsRemovable = isRemovable;
    }

    @Override
    public String toString() {
        return "SelectedUserInfo{" +
                "mShortUserInfo=" + mShortUserInfo +
                ", mIsRemovable=" + mIsRemovable +
                '}';
    }
}
