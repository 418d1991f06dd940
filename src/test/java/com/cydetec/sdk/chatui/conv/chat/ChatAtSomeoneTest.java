/*
 * Tests the '@' mention flow of the chat screen through ChatScreen. Typing '@' in a group chat
 * starts AtSomeoneActivity. The test builds that picker from the started Intent, picks a row, and
 * hands the result back to the chat with receiveResult, because Robolectric does not deliver
 * results by itself. For the group's creator the picker lists a mention-all row first. After
 * setConvAdmin gives admin to u_li, it lists only the members. In a single chat, '@' starts
 * nothing.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.at.AtSomeoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Typing '@' in a group chat opens the member picker; the picked member goes into the input;
 * only the admin may mention everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAtSomeoneTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void typedAtPicksAMemberIntoTheInput() throws Exception {
        // Returns the conversation id of a new group with u_li and u_wang.
        long convId = ChatScreen.createGroup("u_li", "u_wang");
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        chat.type("明天");
        // The cursor goes after the two typed characters, and '@' is inserted at index 2 through
        // the Editable, as a keystroke would insert it.
        chat.input().setSelection(2);
        chat.input().getText().insert(2, "@");
        // The chat itself starts the picker, so the Intent is taken from the chat Activity's own
        // queue.
        Intent picker = shadowOf(chat.activity).getNextStartedActivity();
        assertNotNull("'@' opens the picker", picker);
        assertEquals(AtSomeoneActivity.class.getName(), picker.getComponent().getClassName());

        AtSomeoneActivity at = Robolectric.buildActivity(AtSomeoneActivity.class, picker).setup().get();
        Host.idle();
        assertEquals("the admin may mention all", Arrays.asList("所有人", "李娜", "王芳"), names(at));
        ListView members = at.findViewById(R.id.lv_members);
        // Position 2 and id 2 select the third row, the second member after the mention-all row;
        // no row view is needed.
        members.performItemClick(null, 2, 2);
        ShadowActivity picked = shadowOf(at);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());

        // The chat receives the picker's result as if the picker had returned. The input then
        // holds the text typed before the '@', then '@', the picked member's name and a trailing
        // space.
        shadowOf(chat.activity).receiveResult(picker, picked.getResultCode(), picked.getResultIntent());
        Host.idle();
        assertEquals("明天@王芳 ", chat.input().getText().toString());
    }

    @Test
    public void onlyTheAdminSeesAllAndSingleChatsOpenNoPicker() throws Exception {
        long convId = ChatScreen.createGroup("u_li", "u_wang");
        // Passes null as the callback and idles, so the admin change is in place before the chat
        // opens.
        IM.getInstance().setConvAdmin(convId, "u_li", null);
        Host.idle();
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        chat.type("@");
        Intent picker = shadowOf(chat.activity).getNextStartedActivity();
        AtSomeoneActivity at = Robolectric.buildActivity(AtSomeoneActivity.class, picker).setup().get();
        Host.idle();
        assertEquals(Arrays.asList("李娜", "王芳"), names(at));
        // The group chat is torn down before the single chat is opened.
        chat.controller.pause().stop().destroy();

        ChatScreen single = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        single.type("@");
        // In a single chat, '@' starts no Activity, so the queue is empty.
        assertNull(shadowOf(single.activity).getNextStartedActivity());
    }

    /**
     * Builds each row through the adapter's getView with no recycled view, so every name is read
     * whether or not the list has been laid out.
     */
    private static List<String> names(AtSomeoneActivity at) {
        ListView members = at.findViewById(R.id.lv_members);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            TextView name = (TextView) members.getAdapter().getView(i, null, members).findViewById(R.id.tv_user_name);
            names.add(name.getText().toString());
        }
        return names;
    }
}
