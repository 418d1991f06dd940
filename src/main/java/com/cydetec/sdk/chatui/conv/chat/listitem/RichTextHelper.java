/*
 * Renders an HTML string into a TextView and reroutes every link in it to the chat's own handlers.
 * Html.fromHtml parses the content, with RichTextTagHandler handling tags that Html does not know.
 * Each resulting URLSpan is swapped for a ClickableSpan over the same range with the same flags.
 * The view then gets the shared RichTextLinkMovementMethod so taps reach those spans.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.RichTextTagHandler;
import com.cydetec.sdk.chatui.util.SchemeUtil;

public class RichTextHelper {
    public static final String TELEPHONE_LINK_PREFIX = "tel:";

    public static void setupView(@NonNull final Context context,
                                 @NonNull final ChatContext chatContext,
                                 @NonNull final String content,
                                 @NonNull TextView textView) {
        CharSequence charSequence = Html.fromHtml(content, null, new RichTextTagHandler());
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(charSequence);
        // The spans are collected before the loop, so replacing them inside it does not disturb
        // the iteration.
        URLSpan[] spans = stringBuilder.getSpans(0, charSequence.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = stringBuilder.getSpanStart(span);
            int end = stringBuilder.getSpanEnd(span);
            int flag = stringBuilder.getSpanFlags(span);
            final String url = span.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The checks run in order. A url matching neither prefix, such as a plain http
                    // address, falls through to onUrlClick.
                    if (url.startsWith(TELEPHONE_LINK_PREFIX)) {
                        // 打电话
                        chatContext.getChatMsgOperationDependency().onTelLinkClick(context, url);
                    } else if (url.startsWith("cydetec")) {
                        // Passes the current conversation id along with the url.
                        SchemeUtil.handUrlSchemeClick(context, chatContext.getConvBean().convId, url);
                    } else {
                        chatContext.getChatMsgOperationDependency().onUrlClick(context, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the paint's link color but drops the underline that ClickableSpan
                    // draws by default.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            };
            // 用ClickableSpan替换原有的URLSpan
            stringBuilder.setSpan(clickableSpan, start, end, flag);
            // Removing the original URLSpan keeps it from also acting on the same tap.
            stringBuilder.removeSpan(span);
        }
        textView.setLinksClickable(true);
        // The movement method is a shared instance, so this pressed color applies to every view
        // that uses it.
        RichTextLinkMovementMethod.getInstance().setColor(context.getResources().getColor(R.color.chatui_pressed_384A4E59));
        textView.setMovementMethod(RichTextLinkMovementMethod.getInstance());
        textView.setText(stringBuilder);
    }

}
