/*
 * Contract for running a conversation search by keyword and clearing its results.
 */
package com.cydetec.sdk.chatui.conv.search;

import android.support.annotation.Nullable;

public interface ISearchConversation {

    void performSearch(@Nullable String searchKeyword);

    void clearSearchResult();

}
