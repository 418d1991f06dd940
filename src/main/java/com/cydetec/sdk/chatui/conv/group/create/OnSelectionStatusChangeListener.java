/*
 * Receives a user being selected or deselected, together with an int that gives the source of the
 * change.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

public interface OnSelectionStatusChangeListener {
    void onSelectionStatusChanged(@NonNull ShortUserInfo userInfo, boolean selected, int source);
}
