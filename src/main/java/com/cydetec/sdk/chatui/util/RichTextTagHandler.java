/*
 * Gives Html.fromHtml strike-through spans for del, s and strike tags by pairing each opening tag
 * with its closing one. An opening tag leaves a marker span at the current end of the output. The
 * closing tag finds a marker, removes it and covers the text written since then with a real span.
 * All other tags are ignored.
 */
package com.cydetec.sdk.chatui.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Adds to Html.fromHtml the strike-through tags (del, s, strike) that older platforms leave out;
 * newer ones handle them before asking a tag handler.
 */
public class RichTextTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("del".equalsIgnoreCase(tag) || "s".equalsIgnoreCase(tag) || "strike".equalsIgnoreCase(tag)) {
            if (opening) {
                // A zero-length marker at the start; the closing tag turns it into the real span.
                output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            } else {
                StrikethroughSpan[] marks = output.getSpans(0, output.length(), StrikethroughSpan.class);
                // Walks from the end of the returned array and stops at the first marker; finished
                // strike spans are skipped, because their flags are not SPAN_MARK_MARK.
                for (int i = marks.length - 1; i >= 0; i--) {
                    if (output.getSpanFlags(marks[i]) == Spanned.SPAN_MARK_MARK) {
                        int start = output.getSpanStart(marks[i]);
                        output.removeSpan(marks[i]);
                        // An empty element such as <del></del> gets no span at all.
                        if (start < output.length()) {
                            output.setSpan(new StrikethroughSpan(), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    }
                }
            }
        }
    }
}
