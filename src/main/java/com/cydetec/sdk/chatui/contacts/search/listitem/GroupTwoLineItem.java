/*
 * Shows one group conversation as a search result row by filling in the hooks of TwoLineListItem:
 * the group avatar, the name with the keyword highlighted, and a second line listing members. A
 * tap on the row and a tap on its go-to-chat control both hand the same ConvBean to the callback's
 * goToGroupChat. The phone control is hidden and has no listener.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupTwoLineItem extends TwoLineListItem {

    /**
     * Held for the row's life; both click listeners capture these two fields.
     */
    private final ConvBean mConvBean;
    private final ContactsOperationCallback mCallback;

    public GroupTwoLineItem(@NonNull ConvBean convBean, @NonNull ContactsOperationCallback callback) {
        mConvBean = convBean;
        mCallback = callback;
    }

    @Override
    protected String getAvatarUrl() {
        return mConvBean.avatarUrl;
    }

    @Override
    protected void setupNameTextView(@NonNull TextView textView, @NonNull Context context, @NonNull SearchContext searchContext) {
        // The keyword is read from the SearchContext at bind time rather than stored in the item.
        final String searchKeyword = searchContext.getSearchKeyword();
        // 高亮展示关键词
        textView.setText(SearchResultUtil.highlightSearchKeyword(mConvBean.name, searchKeyword));
    }

    @Override
    @Nullable
    protected View.OnClickListener getGoToChatOnClickListener() {
        // A new listener is created on each call; it opens the same group chat as the row click.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                mCallback.goToGroupChat(mConvBean);
            }
        };
    }

    @Override
    protected int getCallPhoneVisibility() {
        return View.GONE;
    }

    @Override
    @Nullable
    protected View.OnClickListener getCallPhoneOnClickListener() {
        return null;
    }

    @Override
    protected CharSequence getMatchContentText(@NonNull Context context, @NonNull SearchContext searchContext) {
        // members must be non-null; an empty member list returns null content text. Example:
        // members A and B give "A、B" with the keyword highlighted, then the including prefix is
        // inserted at index 0. SpannableStringBuilder shifts the existing spans with the text, so
        // the highlights stay on the names and the prefix is never highlighted.
        SpannableStringBuilder contentText = null;
        if (!mConvBean.members.isEmpty()) {
            final List<String> hitNameList = new ArrayList<>();
            for (ShortUserInfo member : mConvBean.members) {
                hitNameList.add(member.name);
            }
            contentText = SearchResultUtil.highlightSearchKeyword(TextUtils.join("、", hitNameList),
                    searchContext.getSearchKeyword());
            contentText.insert(0, context.getString(R.string.chatui_contacts_search_result_including));
        }
        return contentText;
    }

    @Override
    protected View.OnClickListener getItemOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                mCallback.goToGroupChat(mConvBean);
            }
        };
    }
}
