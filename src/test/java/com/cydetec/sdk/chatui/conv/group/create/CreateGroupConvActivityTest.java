/*
 * Exercises the group-creation picker reached through the host's GroupConvCreateActivity route.
 * openCreate packs the given ucids into ShortUserInfo objects under the "info" extra as initial
 * members, and it returns the picker screen the route starts. One test picks one contact from the
 * expanded lists and one from search, checks the selected strip and the OK button's count, and
 * expects the new group chat's title to join three names. The other checks that an initial member
 * can't be removed and can't make a group alone, and that picking a single person opens a
 * one-to-one chat instead of a group.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.findText;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.open;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openChatWith;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.pick;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.route;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.searchAndPick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Create mode: the host's "GroupConvCreateActivity" route. Add mode: GroupConvDetailActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupConvActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Only ucid is set on each ShortUserInfo; a call with no ucids gives an empty list, which
     * yields a picker with no initial member.
     */
    private static Activity openCreate(String... ucids) throws Exception {
        ArrayList<ShortUserInfo> users = new ArrayList<>();
        for (String ucid : ucids) {
            ShortUserInfo user = new ShortUserInfo();
            user.ucid = ucid;
            users.add(user);
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("info", users);
        open(route("GroupConvCreateActivity", data));
        return openNext();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picksFromRecentFollowingAndSearchThenMakesTheGroup() throws Exception {
        // A chat with u_li is opened and closed first so the recent-contacts section has an entry
        // to show.
        openChatWith("u_li").finish();
        Activity create = openCreate();
        ExpandableListView lists = create.findViewById(R.id.expandable_list_view_contacts_list);
        // Every group is expanded so the rows under both sections exist before findText searches
        // them; idle lets the adapter bind them.
        for (int i = 0; i < lists.getExpandableListAdapter().getGroupCount(); i++) {
            lists.expandGroup(i);
        }
        Host.idle();
        // Recent single chats, then "my following".
        assertNotNull(findText(lists, "最近联系人"));
        assertNotNull(findText(lists, "刘洋"));
        pick(create, "李娜");
        searchAndPick(create, "wang", "王芳");

        RecyclerView strip = create.findViewById(R.id.chatui_group_create_rv_selected_avatar);
        // Two picks give two avatars in the strip and an OK label formatted with 2.
        assertEquals(2, strip.getAdapter().getItemCount());
        TextView ok = create.findViewById(R.id.base_title_right_text_btn);
        assertEquals(create.getString(R.string.chatui_group_create_ok_btn_with_num, 2), ok.getText().toString());
        assertTrue(ok.isEnabled());
        ok.performClick();
        Host.idle();

        assertTrue(create.isFinishing());
        // The created chat's title joins three names and shows a count of 3: the two picks plus
        // one more member.
        assertEquals("张伟、李娜、王芳(3)", text(openNext(), R.id.base_title_center_title));
    }

    @Test
    public void showsTheInitialMemberAndOnePickOpensASingleChat() throws Exception {
        Activity create = openCreate("u_li");
        RecyclerView strip = create.findViewById(R.id.chatui_group_create_rv_selected_avatar);
        assertEquals(1, strip.getAdapter().getItemCount());
        // Item count 1 and one child view: the strip has laid out the initial member's cell, so it
        // can be tapped.
        assertEquals(1, strip.getChildCount());
        // The initial member stays: tapping it does not take it out, and alone it makes nothing.
        strip.getChildAt(0).findViewById(R.id.chatui_group_create_iv_selected_avatar).performClick();
        Host.idle();
        assertEquals(1, strip.getAdapter().getItemCount());
        // A lone member leaves OK disabled.
        assertFalse(create.findViewById(R.id.base_title_right_text_btn).isEnabled());
        create.finish();

        // A fresh picker with no initial member; here one pick is enough, and the screen started
        // is a chat titled with that one name and no count.
        create = openCreate();
        searchAndPick(create, "li", "李娜");
        create.findViewById(R.id.base_title_right_text_btn).performClick();
        Host.idle();
        assertEquals("李娜", text(openNext(), R.id.base_title_center_title));
    }
}
