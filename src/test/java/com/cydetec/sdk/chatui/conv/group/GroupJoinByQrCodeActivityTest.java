/*
 * Checks joining a group from a scanned QR code. scan builds a group QR URL from a sign with
 * IMSchemaUtil, sends it through the host's GroupJoinByQrCodeActivity route, opens the join screen
 * that route starts and confirms its dialog. With a known sign the join screen finishes, a group
 * chat opens whose title carries the member count, and the fetched conversation shows the admin
 * and three members. With an unknown sign the join screen finishes with only a failure toast and
 * starts nothing else.
 */
package com.cydetec.sdk.chatui.conv.group;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.next;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.open;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.route;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.util.IMSchemaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The host's "GroupJoinByQrCodeActivity" route with a scanned group QR code. */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinByQrCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Shared by both tests; the dialog's OK is already tapped on return, so callers check only the
     * outcome.
     */
    private static Activity scan(String sign) throws Exception {
        Bundle data = new Bundle();
        data.putString("qrCodeUrl", IMSchemaUtil.buildGroupConvQrcodeUrl(sign));
        // The route is opened first and openNext then takes the join Activity it started; the
        // dialog tap must come after that Activity exists.
        open(route("GroupJoinByQrCodeActivity", data));
        Activity join = openNext();
        tapDialogButton(R.string.chatui_group_detail_ok_btn);
        return join;
    }

    @Test
    public void confirmingJoinsAndOpensTheGroupChat() throws Exception {
        Activity join = scan("share-20001");

        assertTrue(join.isFinishing());
        Activity chat = openNext();
        assertEquals("东城店周报(3)", ((TextView) chat.findViewById(R.id.base_title_center_title)).getText().toString());
        // The test relies on sign share-20001 leading to conversation 20001.
        ConvBean group = ask(cb -> IM.getInstance().fetchConvDetail(20001, cb));
        assertEquals("u_li", group.admin);
        assertEquals(3, group.members.size());
    }

    @Test
    public void anUnknownCodeOnlySaysSo() throws Exception {
        Activity join = scan("no-such-sign");

        assertTrue(join.isFinishing());
        assertEquals(join.getString(R.string.chatui_group_invitation_join_failed), ShadowToast.getTextOfLatestToast());
        // next() is null: no chat or other screen was started after the failure.
        assertNull(next());
    }
}
