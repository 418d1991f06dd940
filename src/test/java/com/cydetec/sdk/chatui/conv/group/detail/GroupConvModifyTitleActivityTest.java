/*
 * Tests renaming a group from its detail screen. setUp creates a three-member group and opens its
 * detail; openRename taps the name row and returns the rename screen it starts. One test saves a
 * new title and sees it both on the detail screen and in the chat opened by conversation id. The
 * other enters a 25-character title and expects only its first 20 characters to be stored. It then
 * saves the unchanged title and expects the screen to close with nothing started.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.createGroup;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.next;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openChat;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.im.bean.ConvBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Renaming a group from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvModifyTitleActivityTest {

    private ChatActivity mChat;
    private Activity mDetail;

    @Before
    public void setUp() throws Exception {
        Host.start();
        mChat = createGroup("u_li", "u_wang");
        mDetail = openDetail(mChat);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    private Activity openRename() throws Exception {
        mDetail.findViewById(R.id.chatui_group_ll_change_group_name).performClick();
        return openNext();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void renameChangesTheTitleTheChatShows() throws Exception {
        Activity rename = openRename();
        EditText title = rename.findViewById(R.id.et_group_conv_title);
        // The field starts with the current title, which for this unnamed group is the members'
        // names joined.
        assertEquals("张伟、李娜、王芳", title.getText().toString());
        title.setText("周末看房群");
        rename.findViewById(R.id.base_title_right_text_btn).performClick();
        Host.idle();

        assertTrue(rename.isFinishing());
        // The detail screen below picks up the rename without being reopened.
        assertEquals("周末看房群", text(mDetail, R.id.chatui_chat_tv_group_name));
        // The chat, opened again as the conversation list opens it, shows the new title.
        long convId = mDetail.getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
        // openChat rebuilds the chat from the id alone, so the title comes from stored data, with
        // the member count 3 appended.
        assertEquals("周末看房群(3)", text(openChat(convId), R.id.base_title_center_title));
    }

    @Test
    public void keepsTheByteLimitAndClosesOnAnUnchangedTitle() throws Exception {
        Activity rename = openRename();
        EditText title = rename.findViewById(R.id.et_group_conv_title);
        // Each of these characters is 3 bytes in UTF-8, so the 25 typed (75 bytes) are cut by the
        // field to 20 (60 bytes) before the assert reads it.
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五");
        // 60 bytes: 20 of the 25 characters.
        assertEquals(60, title.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        rename.findViewById(R.id.base_title_right_text_btn).performClick();
        Host.idle();
        long convId = mDetail.getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
        ConvBean conv = ask(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        // The stored name equals the cut field text: 20 characters.
        assertEquals("一二三四五六七八九十一二三四五六七八九十", conv.name);

        // The same title again: the screen closes and nothing changes.
        rename = openRename();
        rename.findViewById(R.id.base_title_right_text_btn).performClick();
        Host.idle();
        assertTrue(rename.isFinishing());
        // next() is null: saving the same title starts no other screen.
        assertNull(next());
    }
}
