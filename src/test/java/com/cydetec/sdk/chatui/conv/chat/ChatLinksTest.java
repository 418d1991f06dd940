/*
 * Checks where taps on links inside a received message lead. receiveAndOpen pushes one message
 * from u_li, keeps its conversation id and opens the chat, so the message is row 0. tapLink finds
 * the ClickableSpan covering the given text in that row's bubble and calls its onClick directly.
 * Results are read as the next activity the application started, a dialog button, or the stored
 * message list. In these tests, type 120 content carries anchors, while type -1 content is plain
 * text.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Links in the messages of the chat with 李娜.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLinksTest {

    private ActivityController<ChatDetailActivity> mController;
    private ChatDetailActivity mActivity;
    /**
     * Conversation the pushed message landed in, used to read the stored messages back.
     */
    private long mConvId;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        Host.stop();
    }

    /** Li sends one message, then I open the chat with her. */
    private void receiveAndOpen(int msgType, String content) throws Exception {
        // The chat is still opened by user id. The id from getConvId serves only for reading back.
        mConvId = IM.getInstance().serverPush(0, "u_li", msgType, content, null).getConvId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtras(ChatDetailActivity.buildExtras().userId("u_li").get());
        mController = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        mActivity = mController.get();
        Host.idle();
    }

    /** Taps the link of the first message whose text is linkText. */
    private void tapLink(String linkText) throws Exception {
        // Assumes row 0's bubble is a TextView whose text is Spanned. Any other text type makes
        // the cast throw.
        TextView text = (TextView) ChatCardsTest.bubble((ListView) mActivity.findViewById(R.id.chat_list_view), 0);
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // Compares the exact covered text, so a span that merely contains linkText is not
            // tapped. Every matching span is clicked. If none matches, nothing is started and the
            // next nextStarted() returns null.
            if (linkText.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                span.onClick(text);
            }
        }
        Host.idle();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void richTextPhoneLinkDialsAndWebLinkOpensPage() throws Exception {
        // The tel: anchor must open the dialer with ACTION_DIAL rather than calling directly, and
        // the https anchor must open with ACTION_VIEW. The two tapLink calls each consume one
        // started intent, in order.
        receiveAndOpen(120, "<a href=\"tel:13800000002\">打给我</a> 或看 <a href=\"https://example.com/house/1\">房源</a>");

        tapLink("打给我");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        tapLink("房源");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/house/1", web.getDataString());
    }

    @Test
    public void plainTextLinksGoToHostWithLinkSchemes() throws Exception {
        receiveAndOpen(-1, "房源 https://example.com/house/2 电话 13800000002");

        tapLink("https://example.com/house/2");
        assertEquals("chatlink://https://example.com/house/2", nextStarted().getDataString());
        tapLink("13800000002");
        assertEquals("calllink://13800000002", nextStarted().getDataString());
    }

    @Test
    public void askPhoneLinkWithoutDelegationSendsRequestCard() throws Exception {
        // No delegation status is stubbed, so the tap must send a request rather than open a page.
        receiveAndOpen(120, "<a href=\"cydetec://ljim/askphone\">索要电话</a>");

        tapLink("索要电话");

        // Read through the SDK. The test relies on the list being non-empty and ending with the
        // newest message.
        final Msg[] last = new Msg[1];
        IM.getInstance().fetchConvMsgList(mConvId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> msgs) {
                last[0] = msgs.get(msgs.size() - 1);
            }

            @Override
            public void onError(IMException e) {
            }
        });
        Host.idle();
        // The sent message has type 330, the same type the universal card uses in ChatCardsTest,
        // and comes from Host.ME.
        assertEquals(330, last[0].getMsgType());
        assertEquals(Host.ME, last[0].getMsgFrom());
        ListView list = mActivity.findViewById(R.id.chat_list_view);
        // Two rows: the received link message and the request just sent.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void askPhoneLinkWhileDelegationWaitsOpensItsWebPage() throws Exception {
        // With status delegate_wait, the tap raises a dialog instead of sending. The dialog's
        // positive button opens the scheme from this same response.
        Host.server().setData("delegation/status/fetch", "*",
                "{\"status\": \"delegate_wait\", \"scheme\": \"https://example.com/delegate/progress\"}");
        receiveAndOpen(120, "<a href=\"cydetec://ljim/askphone\">索要电话</a>");

        tapLink("索要电话");
        ChatCardsTest.clickDialogButton(mActivity.getString(R.string.chatui_delegation_delegated_wait_dialog_button_positive));
        Host.idle();

        assertEquals("https://example.com/delegate/progress", nextStarted().getDataString());
    }

    @Test
    public void lukeLinkOpensTheOnlyDelegationScheme() throws Exception {
        // Unlike the askphone tests, nothing is stubbed before this tap. The page opened is not
        // taken from the message itself.
        receiveAndOpen(120, "<a href=\"cydetec://ljim/keyuanluke\">委托</a>");

        tapLink("委托");

        assertEquals("https://example.com/delegate/sale", nextStarted().getDataString());
    }
}
