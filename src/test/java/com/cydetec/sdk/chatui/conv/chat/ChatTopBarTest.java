/*
 * Checks the notice bar above the chat. Each test opens the chat with the same user through
 * openChatWith Li, which idles Host so the status text from the server has arrived. A connectivity
 * broadcast saying there is no network puts the no-network tip in the bar, and a later broadcast
 * with network restores the status text. A type-2 push with house JSON switches the bar text to
 * the VR-live notice. The controller is kept so tearDown can destroy the activity before Host
 * stops.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat's top bar: status from the business server, no network, VR live.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTopBarTest {

    private ActivityController<ChatDetailActivity> mController;
    private ChatDetailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        Host.stop();
    }

    private void openChatWithLi() throws Exception {
        // Opened by user id, the same way ChatSendTest opens a single chat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtras(ChatDetailActivity.buildExtras().userId("u_li").get());
        mController = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        mActivity = mController.get();
        Host.idle();
    }

    private View bar() {
        return mActivity.findViewById(R.id.chat_top_bar_layout);
    }

    private String barText() {
        return ((TextView) mActivity.findViewById(R.id.tv_chat_top_bar_notice_text)).getText().toString();
    }

    private void connectivity(boolean none) throws Exception {
        // Robolectric delivers the broadcast to registered receivers; EXTRA_NO_CONNECTIVITY true
        // means no network.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, none));
        // The idle lets the work started by the receiver reach the bar before it is read.
        Host.idle();
    }

    @Test
    public void statusBarShowsServerStatusAndOpensItsPage() throws Exception {
        // Gives the conversation a message before the chat opens.
        IM.getInstance().serverPush(0, "u_li", -1, "在吗", null);
        openChatWithLi();

        assertEquals(View.VISIBLE, bar().getVisibility());
        assertEquals("客户正在看房", barText());
        bar().performClick();
        // The click starts an activity whose intent carries the status page's address as its data.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/status", page.getDataString());
    }

    @Test
    public void noNetworkBarReplacesStatusUntilNetworkReturns() throws Exception {
        openChatWithLi();

        connectivity(true);
        // Only the text is checked here: with no network, the tip replaces the status text in the
        // same bar.
        assertEquals(mActivity.getString(R.string.chatui_chat_top_bar_no_network_tip), barText());

        connectivity(false);
        assertEquals(View.VISIBLE, bar().getVisibility());
        // When the network returns, the bar is visible again with the server's status text.
        assertEquals("客户正在看房", barText());
    }

    @Test
    public void vrNoticeOnOnlineViewingTurnsBarToVrLive() throws Exception {
        openChatWithLi();
        assertEquals("客户正在看房", barText());

        // The same type-2 house push that starts the online-viewing prompt elsewhere, here with a
        // fifth argument as well. Arriving while the chat is open, it changes the bar.
        IM.getInstance().serverPush(0, "u_li", 2,
                "{\"houseCode\":\"H1\",\"title\":\"南城二居\",\"schemeUrl\":\"https://example.com/vr\"}", "VR带看开始");
        Host.idle();

        assertEquals("VR带看进行中", barText());
    }
}
