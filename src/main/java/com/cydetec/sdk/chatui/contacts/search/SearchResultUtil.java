/*
 * Builds result text in which every occurrence of the search keyword is coloured. For message
 * history it also trims the text so that a match far into it is shown near the start.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ContextHolder;

public class SearchResultUtil {
    /**
     * Resolved once when the class loads, so ContextHolder.appContext() must already return a
     * usable context by then.
     */
    @ColorInt private static final int SEARCH_HIGHLIGHT_COLOR = ContextCompat.getColor(ContextHolder.appContext(), R.color.chatui_contacts_search_result_highlight);
    public static final int MSG_RECORD_START_OFFSET = 10;

    public static SpannableStringBuilder highlightSearchKeyword(@Nullable String text, @Nullable String searchKeyword) {
        if (text == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder contentBuffer = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(searchKeyword))
            return contentBuffer;
        int query_start = 0;
        // Matching is case-sensitive and non-overlapping because each search resumes at the end of
        // the previous match: in "aaa" with keyword "aa", only indices 0 to 2 are coloured.
        while (true) {
            int read_start = text.indexOf(searchKeyword,
                query_start);
            if (read_start <= -1)
                return contentBuffer;
            int read_last = read_start + searchKeyword.length();
            contentBuffer.setSpan(new ForegroundColorSpan(SEARCH_HIGHLIGHT_COLOR),
                read_start, read_last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            query_start = read_last;
        }
    }

    public static CharSequence highlightText(@Nullable String text, @Nullable String searchKeyword) {
        // With no keyword, the original string, possibly null, is returned without building any
        // spans.
        return TextUtils.isEmpty(searchKeyword) ? text : highlightSearchKeyword(text, searchKeyword);
    }

    public static CharSequence highlightHistoryText(@Nullable String text, @Nullable String searchKeyword) {
        if (TextUtils.isEmpty(text)) {
            return text;
        } else {
            int start = TextUtils.isEmpty(searchKeyword) ? -1 : text.indexOf(searchKeyword);
            // Trimming happens only when the first match starts after offset 10. A match at 25
            // keeps the text from index 15 behind an ellipsis, so the match now begins at index
            // 11; a match at 10 leaves the text whole.
            String newText = start > MSG_RECORD_START_OFFSET ? "…" + text.substring(start - MSG_RECORD_START_OFFSET) : text;
            return highlightSearchKeyword(newText, searchKeyword);
        }
    }
}
