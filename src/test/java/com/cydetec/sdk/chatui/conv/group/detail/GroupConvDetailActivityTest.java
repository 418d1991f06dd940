/*
 * Tests the detail screen of a group the current user created. setUp makes a group with u_li and
 * u_wang, opens its detail screen from the chat and keeps the conversation id from the detail
 * Intent, so each test starts from the same three-member group. The tests read the member grid and
 * name fields, toggle pin and do-not-disturb, add a member through the "+" cell, and delete and
 * leave the group. Each change is checked against the fetched conversation, not against the screen
 * alone.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.createGroup;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.searchAndPick;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapDialogButton;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapGridCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The group's detail screen, opened with the detail button of a group I made. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvDetailActivityTest {

    /**
     * The chat, detail screen and conversation id are set in setUp; conv() and text() read through
     * them.
     */
    private ChatActivity mChat;
    private Activity mDetail;
    private long mConvId;

    @Before
    public void setUp() throws Exception {
        Host.start();
        mChat = createGroup("u_li", "u_wang");
        mDetail = openDetail(mChat);
        // Read from EXTRA_CONV_ID of the detail Intent, with 0 if absent.
        mConvId = mDetail.getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Fetches anew on every call, so each assertion sees the state left by the last idle.
     */
    private ConvBean conv() throws Exception {
        return ask(cb -> IM.getInstance().fetchConvDetail(mConvId, cb));
    }

    private String text(int id) {
        return ((TextView) mDetail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMembersIdAndKeepsPinAndDoNotDisturb() throws Exception {
        assertEquals("聊天信息(3)", text(R.id.base_title_center_title));
        RecyclerView grid = mDetail.findViewById(R.id.chatui_group_rv_group_members);
        // I made the group: I come first, then the members, "+" and "-" (admin only).
        List<String> names = new ArrayList<>();
        // Only positions 0-2 hold member names; 3 and 4 are the "+" and "-" cells.
        for (int i = 0; i < 3; i++) {
            // findViewHolderForAdapterPosition returns null for an unbound position, so this
            // relies on the grid having bound its first three cells.
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.chatui_group_tv_user_name)).getText().toString());
        }
        assertEquals("[张伟, 李娜, 王芳]", names.toString());
        // The group name card field shows the conversation id as text.
        assertEquals(String.valueOf(mConvId), text(R.id.chatui_chat_tv_group_name_card));
        assertEquals("张伟、李娜、王芳", text(R.id.chatui_chat_tv_group_name));

        mDetail.findViewById(R.id.chatui_chat_detail_btn_stick_top).performClick();
        mDetail.findViewById(R.id.chatui_chat_detail_btn_do_not_disturb).performClick();
        // One idle after both clicks lets both toggles settle before the fetches; each flag then
        // reads 1.
        Host.idle();
        assertEquals(1, conv().stickyTopStatus);
        assertEquals(1, conv().disturbStatus);
    }

    @Test
    public void plusAddsAMember() throws Exception {
        // Cell 3 is "+", right after the three members.
        tapGridCell(mDetail, 3);
        Activity add = openNext();
        searchAndPick(add, "刘", "刘洋");
        add.findViewById(R.id.base_title_right_text_btn).performClick();
        Host.idle();

        assertTrue(add.isFinishing());
        List<String> members = new ArrayList<>();
        for (ShortUserInfo member : conv().members) {
            members.add(member.ucid);
        }
        // The added ucid goes to the end of the member list, which makes four members.
        assertEquals("[u_me, u_li, u_wang, u_client]", members.toString());
        assertEquals("聊天信息(4)", text(R.id.base_title_center_title));
    }

    @Test
    public void deleteAndLeaveRemovesTheGroup() throws Exception {
        mDetail.findViewById(R.id.chatui_chat_tv_delete_quit_group).performClick();
        tapDialogButton(R.string.chatui_group_detail_ok_btn);

        assertTrue(mDetail.isFinishing());
        List<ConvBean> convs = ask(cb -> IM.getInstance().fetchConvList(cb));
        for (ConvBean conv : convs) {
            // Checked by id across the whole fetched list, so any remaining entry for the group
            // fails the test.
            assertFalse(conv.convId == mConvId);
        }
    }
}
