/*
 * Holds the current search keyword, possibly null, which the searcher sets and the adapter hands
 * to each item when binding.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.Nullable;

public class SearchContext {
    @Nullable private String mSearchKeyword;

    public void setSearchKeyword(@Nullable String keyword) {
        mSearchKeyword = keyword;
    }

    @Nullable
    public String getSearchKeyword() {
        return mSearchKeyword;
    }
}
