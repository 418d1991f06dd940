/*
 * Checks the all-members screen of a group and its search. The test builds a three-member group,
 * fetches its conversation and starts GroupConvMoreMembersActivity with the same getStartIntent
 * the detail screen uses. It checks that names appear, types a query that keeps one member and
 * hides another, and taps that member's send-message button. That opens a one-to-one chat titled
 * with the member's name.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.createGroup;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.findText;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.open;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All members of a group and the search among them. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvMoreMembersActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void searchFindsAMemberWhoseRowOpensTheChat() throws Exception {
        Activity detail = openDetail(createGroup("u_li", "u_wang"));
        long convId = detail.getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
        // The detail screen offers it from 19 members on; the screen is started as it starts it.
        ConvBean conv = ask(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        // getStartIntent takes the fetched ConvBean, so the fetch must come first.
        Activity members = open(GroupConvMoreMembersActivity.getStartIntent(detail, conv));
        View root = members.getWindow().getDecorView();
        assertNotNull(findText(root, "张伟"));
        assertNotNull(findText(root, "王芳"));

        // The search entry is tapped before typing; idle afterwards lets the filter run.
        members.findViewById(R.id.chatui_layout_more_members_search_contacts).performClick();
        ((EditText) members.findViewById(R.id.more_members_search_input_et)).setText("wang");
        Host.idle();
        TextView wang = findText(root, "王芳");
        assertNotNull(wang);
        // The filter keeps one member and drops the other.
        assertNull(findText(root, "李娜"));

        // Climbs from the name TextView through its parents until one holds the send button, which
        // finds the row without assuming how deep the name sits.
        View row = wang;
        while (row.findViewById(R.id.chatui_ib_contacts_send_msg) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.chatui_ib_contacts_send_msg).performClick();
        Host.idle();
        Activity chat = openNext();
        // The title is the member's name alone, with no count, as for a single chat.
        assertEquals("王芳", ((TextView) chat.findViewById(R.id.base_title_center_title)).getText().toString());
    }
}
