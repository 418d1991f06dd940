/*
 * Extends LinkMovementMethod so that a pressed link gets a background colour until the finger
 * lifts. On ACTION_DOWN it clears any earlier highlight and hit-tests the touch point against the
 * text layout to find a ClickableSpan. It then covers that span's range with a BackgroundColorSpan
 * and keeps that span in the TextView's tag. ACTION_UP or ACTION_CANCEL removes the span again.
 * Every event is then handed to the base class, so clicking and scrolling work as they do there.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * LinkMovementMethod that also paints the link under the finger in the pressed colour until the
 * finger lifts.
 */
public class RichTextLinkMovementMethod extends LinkMovementMethod {

    /**
     * One lazily created instance is shared by every TextView that uses it, so per-widget state
     * cannot live in fields.
     */
    private static RichTextLinkMovementMethod sInstance;

    /**
     * One colour for all widgets sharing the instance. It is read at each ACTION_DOWN, so a change
     * affects only later presses.
     */
    private int mColor;

    public static RichTextLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextLinkMovementMethod();
        }
        return sInstance;
    }

    /**
     * @param color background colour of a pressed link
     */
    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Clearing first keeps highlights from piling up when an earlier gesture ended without
            // UP or CANCEL reaching this method.
            removeHighlight(widget, buffer);
            ClickableSpan link = findLink(widget, buffer, event);
            if (link != null) {
                BackgroundColorSpan highlight = new BackgroundColorSpan(mColor);
                // Covers exactly the link's range; with EXCLUSIVE_EXCLUSIVE it does not grow over
                // text inserted at either edge.
                buffer.setSpan(highlight, buffer.getSpanStart(link), buffer.getSpanEnd(link),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Stored on the widget rather than in a field because the instance is shared, so
                // each TextView tracks only its own highlight.
                widget.setTag(R.id.chatui_id_chat_rich_text_last_span, highlight);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeHighlight(widget, buffer);
        }
        // Runs for every action, including the ones handled above, so the base class still fires
        // the link's click on UP.
        return super.onTouchEvent(widget, buffer, event);
    }

    private static void removeHighlight(TextView widget, Spannable buffer) {
        Object highlight = widget.getTag(R.id.chatui_id_chat_rich_text_last_span);
        if (highlight != null) {
            buffer.removeSpan(highlight);
            // Clearing the tag makes a second call, for example on UP after CANCEL, do nothing.
            widget.setTag(R.id.chatui_id_chat_rich_text_last_span, null);
        }
    }

    private static ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts view coordinates to layout coordinates by removing the total padding and adding
        // the scroll. Example: touch x 50, padding 16, scrollX 0 gives layout x 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        // Where links overlap, only the first one returned is highlighted.
        return links.length == 0 ? null : links[0];
    }
}
