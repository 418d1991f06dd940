/*
 * Checks handing a group to another member. With Host running, a group of me (张伟) and two others
 * is created, and the transfer screen is opened from its detail screen; the list must offer only
 * the two others. Picking 王芳 and confirming should close the transfer screen and make u_wang the
 * admin in the detail that IM returns. It should also update the still-open detail screen, so that
 * its member grid starts with 王芳 and the transfer row is no longer shown.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.createGroup;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.findText;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Handing my group to another member. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvTransferOwnerActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void thePickedMemberBecomesTheOwner() throws Exception {
        Activity detail = openDetail(createGroup("u_li", "u_wang"));
        long convId = detail.getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
        detail.findViewById(R.id.chatui_group_ll_transfer_owner).performClick();
        Activity transfer = openNext();
        ListView list = transfer.findViewById(R.id.lv_members);
        // I am not offered.
        assertEquals(2, list.getAdapter().getCount());
        assertNull(findText(list, "张伟"));

        // findText gives the name's text view, and its grandparent is taken as the row; a change
        // to the row's nesting would hand performItemClick a view the list cannot place.
        View wang = (View) findText(list, "王芳").getParent().getParent();
        list.performItemClick(wang, list.getPositionForView(wang), 0);
        // The pick only asks, and nothing changes until the dialog's OK button is tapped.
        tapDialogButton(R.string.chatui_group_detail_ok_btn);

        assertTrue(transfer.isFinishing());
        ConvBean conv = ask(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        // admin holds the user id, not the display name.
        assertEquals("u_wang", conv.admin);
        // No longer the owner: the detail screen drops "-" and the transfer row.
        RecyclerView grid = detail.findViewById(R.id.chatui_group_rv_group_members);
        // The detail activity was not reopened, so this checks that it refreshed itself;
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, which would
        // throw here.
        assertEquals("王芳", ((android.widget.TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.chatui_group_tv_user_name)).getText().toString());
        // isShown is false when the row or any of its parents is not visible.
        assertFalse(detail.findViewById(R.id.chatui_group_ll_transfer_owner).isShown());
    }
}
