/*
 * Fills the parts of a followed-user search row that the TwoLineListItem base asks for through
 * overrides: the avatar URL, the name with keyword highlighting, a match description given by the
 * creator, and click listeners. Every listener forwards to the ContactsOperationCallback to open a
 * chat, place a call, or open the user detail. The phone button is shown and wired only for user
 * types 1 and 4, and two overrides must agree on that check.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 我的关注item
 */
public class MyFollowingTwoLineItem extends TwoLineListItem {
    private final ShortUserInfo mUserInfo;
    /**
     * Returned unchanged as the match line. It is computed by whoever builds the item, not from
     * the keyword here.
     */
    private final CharSequence mMatchDescription;
    private final ContactsOperationCallback mCallback;

    public MyFollowingTwoLineItem(@NonNull ShortUserInfo userInfo, CharSequence matchDescription,
                                  @NonNull ContactsOperationCallback callback) {
        mUserInfo = userInfo;
        mMatchDescription = matchDescription;
        mCallback = callback;
    }

    @Override
    protected String getAvatarUrl() {
        return mUserInfo.avatar;
    }

    @Override
    protected void setupNameTextView(@NonNull TextView textView, @NonNull Context context, @NonNull SearchContext searchContext) {
        String searchKeyword = searchContext.getSearchKeyword();
        ContactsUiHelper.setupSearchResultUserName(mUserInfo, textView, searchKeyword);
    }

    @Nullable
    @Override
    protected View.OnClickListener getGoToChatOnClickListener() {
        // Each call builds a new listener bound to this item's user.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mCallback.goToUserChat(mUserInfo);
            }
        };
    }

    @Override
    protected int getCallPhoneVisibility() {
        // Types 1 and 4 make the button VISIBLE; any other type, such as 3, hides it.
        if (mUserInfo.type == 1 || mUserInfo.type == 4) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    @Nullable
    @Override
    protected View.OnClickListener getCallPhoneOnClickListener() {
        // This repeats the type check in getCallPhoneVisibility, so a visible call button always
        // gets a listener. Change both together.
        if (mUserInfo.type == 1 || mUserInfo.type == 4) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    mCallback.makePhoneCall(mUserInfo);
                }
            };
        }
        // Other types get no listener, which matches their GONE button.
        return null;
    }

    @Override
    protected CharSequence getMatchContentText(@NonNull Context context, @NonNull SearchContext searchContext) {
        // The search context is not consulted; the stored description is the whole match line.
        return mMatchDescription;
    }

    @Override
    protected View.OnClickListener getItemOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mCallback.goToUserDetail(mUserInfo);
            }
        };
    }
}
