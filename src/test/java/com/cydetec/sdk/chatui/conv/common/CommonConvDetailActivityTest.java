/*
 * Drives the single chat's detail screen through the ScreenDriver helpers: open a chat, open its
 * detail, take the next started intent or activity, and ask, which makes an IM callback call
 * blocking. The first test toggles pin and do-not-disturb and checks the stored conversation
 * flags. It reopens the screen to see the kept state, turns pin off, and checks the intents from
 * the peer entry and the history search. The second test starts group creation from the plus
 * button and follows it to the new group chat, whose title counts three members.
 */
package com.cydetec.sdk.chatui.conv.common;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.next;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openChatWith;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.searchAndPick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.contacts.search.SinglelSearchMsgRecordForSingleConvFragment;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.im.bean.ConvBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The single chat's detail screen, opened with the chat's detail button. */
@RunWith(RobolectricTestRunner.class)
public class CommonConvDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void showsThePeerAndKeepsPinAndDoNotDisturb() throws Exception {
        ChatActivity chat = openChatWith("u_li");
        Activity detail = openDetail(chat);
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.chatui_common_user_name_tv)).getText().toString());

        detail.findViewById(R.id.chatui_chat_detail_btn_stick_top).performClick();
        detail.findViewById(R.id.chatui_chat_detail_btn_do_not_disturb).performClick();
        Host.idle();
        // The screen does not expose the conversation id, so it is looked up by user id first.
        // Copying it into the final convId lets the later lambdas capture it.
        ConvBean conv = ask(cb -> IM.getInstance().queryConvByUserId("u_li", cb));
        final long convId = conv.convId;
        conv = ask(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        // Each click turned its flag on, and the flag is stored as 1.
        assertEquals(1, conv.stickyTopStatus);
        assertEquals(1, conv.disturbStatus);

        // Opened again, the screen shows what was kept; pin off is kept too.
        detail.finish();
        // A new detail activity reads its checkboxes from the stored conversation, so checked
        // boxes show the state was kept.
        detail = openDetail(chat);
        CheckBox pin = detail.findViewById(R.id.chatui_chat_detail_btn_stick_top);
        assertTrue(pin.isChecked());
        assertTrue(((CheckBox) detail.findViewById(R.id.chatui_chat_detail_btn_do_not_disturb)).isChecked());
        pin.performClick();
        Host.idle();
        conv = ask(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        // Turning pin off again is stored as 0.
        assertEquals(0, conv.stickyTopStatus);

        // The peer opens the agent's page in the host; search opens this chat's history search.
        detail.findViewById(R.id.chatui_common_member).performClick();
        // The peer entry starts an ACTION_VIEW intent to the host's page, with host "agent" and
        // the user id in the "id" extra.
        Intent profile = next();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("agent", profile.getData().getHost());
        assertEquals("u_li", profile.getStringExtra("id"));
        detail.findViewById(R.id.chatui_conv_detail_search_history).performClick();
        Intent search = next();
        assertEquals(SingleSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets this chat's conversation id, so it searches only this
        // conversation's history.
        assertEquals(convId, search.getLongExtra(
                SinglelSearchMsgRecordForSingleConvFragment.SINGLE_SEARCH_MSG_RECORD_CONV_ID, 0));
    }

    @Test
    public void plusMakesAGroupWithThePeer() throws Exception {
        Activity detail = openDetail(openChatWith("u_li"));
        detail.findViewById(R.id.chatui_common_add).performClick();
        Activity create = openNext();
        // The peer is already in the selected strip.
        RecyclerView strip = create.findViewById(R.id.chatui_group_create_rv_selected_avatar);
        // The peer is preselected in the strip before anyone is picked.
        assertEquals(1, strip.getAdapter().getItemCount());

        // Pick the client from "my following" and create.
        searchAndPick(create, "刘", "刘洋");
        // Picking one more user from the search adds a second avatar.
        assertEquals(2, strip.getAdapter().getItemCount());
        create.findViewById(R.id.base_title_right_text_btn).performClick();
        Host.idle();

        ChatActivity groupChat = openNext();
        String title = ((TextView) groupChat.findViewById(R.id.base_title_center_title)).getText().toString();
        // The peer, the picked user and the current user make three, hence "(3)".
        assertTrue(title, title.endsWith("(3)"));
    }
}
