/*
 * Opens OrgListActivity as the host would, through a route intent that carries orgName and
 * orgCode. The test checks the title, the members of the organisation with their org names, and
 * what each row's call button, message button and whole-row click start. Intents are popped by
 * next() in the order the clicks started them.
 */
package com.cydetec.sdk.chatui.contacts.org;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.convlist.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * An organisation's members, opened by the host through IMRouterActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Pops the intent most recently recorded as started, so each call reads the result of the
     * click before it.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTheMembersByPinyinWithCallChatAndProfile() throws Exception {
        Bundle data = new Bundle();
        data.putString("orgName", "东城店");
        data.putString("orgCode", "org_east");
        // Screen.route builds the intent for the named route from the bundle.
        OrgListActivity activity = Robolectric.buildActivity(OrgListActivity.class, Screen.route("OrgListActivity", data))
                .setup().get();
        Host.idle();
        assertEquals("东城店", ((TextView) activity.findViewById(R.id.base_title_center_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.chatui_org_list_recycler_view);
        // Lays the list out 2000 pixels high so that all its rows are bound before their texts are
        // read.
        Screen.layout(list, 2000);
        // Each row gives two texts, the member's name and the org name, so six texts mean three
        // members. The order li, wang, zhang is their pinyin order: L before W before Z.
        assertEquals(Arrays.asList("李娜", "东城店", "王芳", "东城店", "张伟", "东城店"), Screen.texts(list));

        // Row 1 is the second member in that order, u_wang.
        View wang = list.getChildAt(1);
        wang.findViewById(R.id.chatui_ib_contacts_call_phone).performClick();
        // The call button starts an intent whose data is a tel: URI with the member's number.
        assertEquals("tel:13800000003", next().getData().toString());
        wang.findViewById(R.id.chatui_ib_contacts_send_msg).performClick();
        Intent chat = next();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u_wang", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
        wang.performClick();
        // Clicking the row itself starts an intent that carries the member's user id in the extra
        // "id".
        assertEquals("u_wang", next().getStringExtra("id"));
    }
}
