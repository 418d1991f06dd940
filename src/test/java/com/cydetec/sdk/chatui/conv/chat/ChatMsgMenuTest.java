/*
 * Covers the long-press menu on a message bubble and the resend of a failed message, driven
 * through ChatScreen. pressMenu long-presses the first long-clickable view inside a row's bubble,
 * finds the ListView in the latest dialog and clicks the item equal to the label. Results are
 * checked on the clipboard, the visible rows and the messages stored for the conversation. The
 * resend test makes a send fail by removing Host.ME from a group, then restores membership before
 * tapping the failed mark.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.MsgStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Long-press copy and withdraw, and the resend of a failed message, on the chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgMenuTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void longPressCopiesAndWithdrawReplacesTheMessageWithItsNotice() throws Exception {
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        // Read after opening, once the screen has resolved the conversation with u_li and set
        // sCurrentConvId.
        long convId = ChatDetailActivity.sCurrentConvId;
        chat.send("房源编号A12");
        chat.send("第二条");

        // Copying must put the bubble's exact text on the system clipboard.
        pressMenu(chat.row(0), "复制");
        ClipboardManager clip = (ClipboardManager) chat.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("房源编号A12", clip.getText().toString());

        // Withdrawing replaces the first message in place: there are still two rows, the first is
        // now a notice whose text contains "撤回", and the second is untouched. The stored first
        // message's type becomes 802.
        pressMenu(chat.row(0), "撤回");
        assertEquals(2, chat.rowCount());
        assertEquals("notice", ChatScreen.side(chat.row(0)));
        assertTrue(ChatScreen.texts(chat.row(0)).toString(), ChatScreen.texts(chat.row(0)).get(0).contains("撤回"));
        assertEquals(Arrays.asList("第二条"), ChatScreen.texts(chat.row(1)));
        List<Msg> stored = ChatScreen.storedMsgs(convId);
        assertEquals(802, stored.get(0).getMsgType());
    }

    @Test
    public void failedMessageIsSentAgainByTappingItsMark() throws Exception {
        // Removing Host.ME from the group after the screen is open makes the next send fail while
        // the message is still stored and shown.
        long convId = ChatScreen.createGroup("u_li", "u_wang");
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        IM.getInstance().delConvMembers(convId, Collections.singletonList(Host.ME), null);
        Host.idle();

        chat.send("大家好");
        View status = chat.lastRow().findViewById(R.id.iv_chat_msg_status);
        assertEquals("failed mark shown", View.VISIBLE, status.getVisibility());
        assertEquals(MsgStatus.send_failed, ChatScreen.storedMsgs(convId).get(0).getStatus());

        // Membership is restored before the tap so the resend can succeed. The single row and
        // single stored message show the same message was sent again rather than a new one being
        // added.
        IM.getInstance().addConvMembers(convId, Collections.singletonList(Host.ME), null);
        Host.idle();
        status.performClick();
        Host.idle();
        assertEquals(View.GONE, chat.lastRow().findViewById(R.id.iv_chat_msg_status).getVisibility());
        assertEquals(1, chat.rowCount());
        List<Msg> stored = ChatScreen.storedMsgs(convId);
        assertEquals(1, stored.size());
        assertEquals(MsgStatus.send_success, stored.get(0).getStatus());
        assertEquals("大家好", stored.get(0).getMsgContent());
    }

    /** Long-presses the bubble of row and taps the menu item labelled label. */
    private static void pressMenu(View row, String label) throws Exception {
        // The long-click handler may sit on a child of the container, so the first long-clickable
        // view in depth-first order is pressed. performLongClick must report that it was handled.
        View bubble = row.findViewById(R.id.ll_msg_content_row_container);
        assertTrue(findLongClickable(bubble).performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by String.valueOf of the adapter item, so the adapter must hold
            // the labels or objects whose toString is the label. performItemClick gets no view and
            // uses the position as the id.
            if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
                Host.idle();
                return;
            }
        }
        // A missing label fails with the number of items that were present.
        throw new AssertionError("no menu item " + label + " in " + items.getCount() + " items");
    }

    /**
     * Depth-first search, the view itself first. Returns null if nothing in the subtree is
     * long-clickable, and the caller then throws a NullPointerException.
     */
    private static View findLongClickable(View view) {
        if (view.isLongClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findLongClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search for the dialog's list. A dialog without one returns null and makes
     * pressMenu throw.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
