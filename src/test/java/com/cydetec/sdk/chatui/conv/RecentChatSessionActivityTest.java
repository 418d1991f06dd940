/*
 * Forwards a text through RecentChatSessionActivity. The test first opens and closes a chat with
 * u_li so that the conversation exists, then reads its id from IM through ask. It then starts the
 * forward screen with the screen's own extras, taps that row and confirms the send dialog. Finally
 * it checks that the conversation's newest message is the forwarded text. Each ScreenDriver step
 * that acts idles the host afterwards, so the steps run in order.
 */
package com.cydetec.sdk.chatui.conv;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.findText;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.open;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openChatWith;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapDialogButton;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapListRow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Forwarding a message to a recent chat (the SDK's forward screen, with its own extras). */
@RunWith(RobolectricTestRunner.class)
public class RecentChatSessionActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void confirmingSendsTheMessageToThePickedChat() throws Exception {
        // Opening the chat gives u_li a conversation that the next line can query; finishing the
        // chat closes that screen.
        openChatWith("u_li").finish();
        ConvBean li = ask(cb -> IM.getInstance().queryConvByUserId("u_li", cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentChatSessionActivity.class);
        // The extras come from the forward screen's own builder, with the text to forward as the
        // second argument.
        intent.putExtras(RecentChatSessionActivity.buildIntentExtras(-1, "这套房子不错"));
        Activity recent = open(intent);

        tapListRow(findText(recent.getWindow().getDecorView(), "李娜"));
        tapDialogButton(R.string.chatui_chat_send);
        // The test requires that confirming starts another Activity; openNext fails if none was
        // started, and otherwise opens it.
        openNext();

        List<Msg> msgs = ask(cb -> IM.getInstance().fetchConvMsgList(li.convId, cb));
        // The last item of the fetched list is taken as the newest message.
        assertEquals("这套房子不错", msgs.get(msgs.size() - 1).getMsgContent());
    }
}
