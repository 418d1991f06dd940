/*
 * Drives the group name card end to end under Robolectric, with Host.start and Host.stop around
 * the test. A group of me and two others is created, its detail screen is opened, and the name
 * card row is tapped; the card is the activity that openNext returns. The test checks the name and
 * number texts, waits until the QR image decodes, and then compares its content with the join URL
 * built from the share sign that IM returns for the same group. Last, it taps save and checks both
 * the success toast and that the stored JPEG decodes to that URL.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.createGroup;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.readQrCode;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.util.IMSchemaUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** The group's name card with the QR code others join by, and saving it. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvNameCardActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void showsTheJoinQrCodeAndSavesTheCard() throws Exception {
        Activity detail = openDetail(createGroup("u_li", "u_wang"));
        // The group id comes from the detail screen's own Intent (0 if absent) and is reused for
        // the expected number text and for the share fetch, so both refer to the group on screen.
        long convId = detail.getIntent().getLongExtra(GroupConvDetailFragment.EXTRA_CONV_ID, 0);
        detail.findViewById(R.id.chatui_group_ll_change_group_name_card).performClick();
        Activity card = openNext();

        // Names of all three members, me first, joined by the Chinese enumeration comma:
        // "张伟、李娜、王芳" for this group.
        assertEquals("张伟、李娜、王芳", ((TextView) card.findViewById(R.id.name_card_group_name)).getText().toString());
        assertEquals("群号：" + convId, ((TextView) card.findViewById(R.id.name_card_group_id)).getText().toString());
        final ImageView qr = card.findViewById(R.id.name_card_qr_code);
        // The placeholder is a bitmap too, and may be set before or after this point.
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable
                && readQrCode(((BitmapDrawable) qr.getDrawable()).getBitmap()) != null);
        // ask hands the callback to fetchGroupConvShareInfo and returns what it was called with,
        // so the expected URL rests on the sign given for this group rather than on a fixed
        // string.
        BaseResponse<ConvShareResult> share = ask(cb -> IM.getInstance().fetchGroupConvShareInfo(convId, cb));
        String joinUrl = IMSchemaUtil.buildGroupConvQrcodeUrl(share.data.card.sign);
        // The same bitmap the wait decoded, now compared with the expected join URL.
        assertEquals(joinUrl, readQrCode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // The system's picture store: the first picture put there goes to saved.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(card.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        card.findViewById(R.id.name_card_save).performClick();
        // The success toast shows that the save path ran to its end before the bytes are
        // inspected.
        assertEquals(card.getString(R.string.chatui_group_name_card_save_qr_code_success),
                ShadowToast.getTextOfLatestToast());
        // What was saved is the card with its QR code.
        byte[] jpeg = saved.toByteArray();
        // The bytes written through the registered stream must decode as an image whose QR code
        // still holds the join URL.
        assertEquals(joinUrl, readQrCode(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));
    }
}
