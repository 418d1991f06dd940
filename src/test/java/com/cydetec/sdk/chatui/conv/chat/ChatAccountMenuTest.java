/*
 * Opens the chat with the official account acc_news and works its input menu. The controller is
 * kept in a field so that tearDown can pause, stop and destroy the screen before Host.stop. A tap
 * on a menu button shows the loading area. An entry of the "更多" popup starts an Activity whose
 * data is that entry's page. withText finds these views by their labels.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The official account's chat menu, from the account 楼市资讯 in the server data.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAccountMenuTest {

    /**
     * Null until the test builds the screen. tearDown checks for null, so a failure before that
     * point still stops the host.
     */
    private ActivityController<ChatDetailActivity> mController;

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

    /**
     * Uses findViewsWithText with FIND_VIEWS_WITH_TEXT, which matches text containing the string
     * and ignores case; returns the first match, or null.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void menuButtonsShowLoadingOrOpenTheirPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtras(ChatDetailActivity.buildExtras().userId("acc_news").get());
        mController = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        ChatDetailActivity activity = mController.get();
        Host.idle();
        ViewGroup menu = activity.findViewById(R.id.official_account_input_menu_ll);
        // The menu bar is the parent of the menu row. It is checked after the idle so that the
        // account data has arrived.
        assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());

        ((View) withText(menu, "今日").getParent()).performClick();
        // The label's parent is the clickable button. This button shows the loading area instead
        // of opening a page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatui_account_loading_ll).getVisibility());

        ((View) withText(menu, "更多").getParent()).performClick();
        // The latest popup the app showed, which is the one the "更多" button opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), "官网").performClick();
        // Idles so that the start caused by the popup entry is queued before the started Intent is
        // read.
        Host.idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/news", page.getDataString());
    }
}
