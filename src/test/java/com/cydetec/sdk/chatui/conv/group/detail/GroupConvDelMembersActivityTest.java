/*
 * Checks member removal from a group's detail screen. A group with u_li and u_wang is created and
 * its detail screen opened, and grid cell 4 is tapped to open the removal list. One member is
 * picked there and the delete is confirmed. The result is checked both in the fetched member list
 * and in the detail title's count dropping from 3 to 2.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.createGroup;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.findText;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapDialogButton;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapGridCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The owner removes members with the "-" cell of the detail grid. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvDelMembersActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void removingAMemberLeavesOneFewer() throws Exception {
        Activity detail = openDetail(createGroup("u_li", "u_wang"));
        long convId = detail.getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
        // Cell 4 is the "-" cell: the three members sit at 0-2 and "+" at 3.
        tapGridCell(detail, 4);
        Activity remove = openNext();
        TextView button = remove.findViewById(R.id.base_title_right_text_btn);
        ListView list = remove.findViewById(R.id.lv_members);

        // Two getParent steps lead from the name TextView up to the list row; performItemClick
        // needs that row and its position.
        View li = (View) findText(list, "李娜").getParent().getParent();
        list.performItemClick(li, list.getPositionForView(li), 0);
        // The delete button's label carries the selected count, 1 here.
        assertEquals(remove.getString(R.string.chatui_group_del_member_del_btn_text, 1), button.getText().toString());
        button.performClick();
        // Deleting asks for confirmation, and the removal happens only after that dialog's OK.
        tapDialogButton(R.string.chatui_group_detail_ok_btn);

        assertTrue(remove.isFinishing());
        ConvBean conv = ask(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        List<String> members = new ArrayList<>();
        for (ShortUserInfo member : conv.members) {
            members.add(member.ucid);
        }
        // The fetch keeps u_me first; u_li is gone and u_wang remains.
        assertEquals("[u_me, u_wang]", members.toString());
        // The detail screen still open underneath shows the new count without being reopened.
        assertEquals("聊天信息(2)", ((TextView) detail.findViewById(R.id.base_title_center_title)).getText().toString());
    }
}
