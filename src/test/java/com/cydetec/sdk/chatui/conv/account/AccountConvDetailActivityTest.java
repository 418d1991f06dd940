/*
 * Exercises an official account's detail screen from both ways in: the host's
 * OfficialAccountsActivity route with a userId bundle, whose router starts the detail screen, and
 * the detail button of the account's chat. After the stick-top and fold switches are tapped, the
 * test asks IM for the account's detail to confirm that both flags were stored. It then checks
 * that the enter button closes the detail screen and starts the chat, whose detail button opens
 * the same screen again.
 */
package com.cydetec.sdk.chatui.conv.account;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.ask;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.open;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openDetail;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An official account's details, from the host's route and from the account chat. */
@RunWith(RobolectricTestRunner.class)
public class AccountConvDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * The view with this id must be a TextView; its text is returned as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pinAndFoldAreKeptAndEnterOpensTheChat() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "acc_news");
        // The router starts the detail screen rather than showing it, so openNext picks it up.
        open(route("OfficialAccountsActivity", data));
        Activity detail = openNext();
        // Title, description and department come from the account's server data.
        assertEquals("楼市资讯", text(detail, R.id.base_title_center_title));
        assertEquals("每日楼市新闻", text(detail, R.id.chatui_account_function_des_tv));
        assertEquals("资讯中心", text(detail, R.id.chatui_account_department_tv));

        detail.findViewById(R.id.chatui_chat_detail_btn_stick_top).performClick();
        detail.findViewById(R.id.chatui_chat_detail_btn_collapse_account).performClick();
        // One idle after both taps lets both updates reach IM before the detail is fetched.
        Host.idle();
        BaseResponse<AccountDetailInfo> account = ask(cb -> IM.getInstance().fetchAccountDetail("acc_news", cb));
        assertTrue(account.data.is_stickytop);
        assertTrue(account.data.is_collapsed);

        detail.findViewById(R.id.enter_account_btn).performClick();
        Host.idle();
        // The enter button finishes the detail screen and starts the chat, which openNext then
        // opens.
        assertTrue(detail.isFinishing());
        ChatActivity chat = openNext();
        assertEquals("楼市资讯", text(chat, R.id.base_title_center_title));

        // The account chat's detail button opens the same screen.
        Activity again = openDetail(chat);
        assertEquals("楼市资讯", text(again, R.id.chatui_account_name_tv));
    }
}
