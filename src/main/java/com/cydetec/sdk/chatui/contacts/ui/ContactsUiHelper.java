/*
 * Static helpers that bind contact data into list row views. The plain name and org setters call
 * the search-result variants with a null keyword, so plain lists and search results share one path
 * that highlights text through SearchResultUtil. Checkbox setup reads reserved and selected state
 * from the callback on every bind and reports user toggles back to it, passing the caller's source
 * value through unchanged.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * Holds no state; every method works only on the views and data it is given.
 */
public class ContactsUiHelper {

    /**
     * State is re-read from the callback on each bind, so a reused CheckBox never keeps the
     * previous row's checked or enabled state.
     */
    public static void setupSelectionCheckbox(final ShortUserInfo userInfo, final CheckBox checkBox, final CreateGroupContactsListCallback callback,
                                              final int source) {
        boolean reserved=callback.isUserReserved(userInfo.ucid);
        if (reserved) {
            checkBox.setEnabled(false);
            checkBox.setChecked(true);
            // Clearing the listener matters because a reused CheckBox may carry one set for a
            // non-reserved row.
            checkBox.setOnClickListener(null);
        } else {
            checkBox.setEnabled(true);
            checkBox.setChecked(callback.isUserSelected(userInfo.ucid));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the bridge returns 1 the change is not reported. Otherwise isChecked()
                    // is read after the click has already toggled the box, so the callback gets
                    // the new state.
                    if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                        callback.onSelectionStatusChanged(userInfo, checkBox.isChecked(), source);
                    }
                }
            });
        }
    }

    public static void setupUserName(@NonNull ShortUserInfo userInfo, @NonNull TextView userNameTextView) {
        setupSearchResultUserName(userInfo, userNameTextView, null);
    }

    public static void setupSearchResultUserName(@NonNull ShortUserInfo userInfo, @NonNull TextView userNameTextView
            , @Nullable String searchKeyword) {
        // An empty or null display name falls back to the unknown-user string, so the row is never
        // blank.
        final String userDisplayName = ConvUiHelper.getPeerDisplayName(userInfo);
        if (TextUtils.isEmpty(userDisplayName)) {
            userNameTextView.setText(R.string.chatui_unknown_user);
        } else {
            userNameTextView.setText(SearchResultUtil.highlightText(userDisplayName, searchKeyword));
        }
    }

    public static void setupOrgName(@NonNull ShortUserInfo userInfo, @NonNull TextView orgNameTextView) {
        setupSearchResultOrgName(userInfo, orgNameTextView, null);
    }

    public static void setupText(@NonNull String text, @NonNull TextView textView, @Nullable String keyword) {
        // Empty text clears the view but leaves it visible, unlike setupSearchResultOrgName, which
        // hides it.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(SearchResultUtil.highlightText(text, keyword));
        }
    }

    public static void setupSearchResultOrgName(@NonNull ShortUserInfo userInfo, @NonNull TextView orgNameTextView
            , @Nullable String searchKeyword) {
        // Empty org hides the view. The else branch sets it back to VISIBLE because a reused view
        // may have been hidden by an earlier row.
        if (TextUtils.isEmpty(userInfo.org)) {
            orgNameTextView.setVisibility(View.GONE);
        } else {
            orgNameTextView.setText(SearchResultUtil.highlightText(userInfo.org, searchKeyword));


            orgNameTextView.setVisibility(View.VISIBLE);
        }
    }
}
