/*
 * Checks the subscription-account list. The screen is started from a plain FragmentActivity
 * through getStartIntent and shows the one account in the server data. A tap on that row starts
 * the chat detail screen with the account's user id. Host.start and Host.stop bracket each test,
 * and Host.idle must run before layout so that the list has its data.
 */
package com.cydetec.sdk.chatui.contacts.subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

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
 * The subscription accounts; a tap opens the chat with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void listsSubscriptionsAndOpensTheChat() throws Exception {
        // This started FragmentActivity serves only as the context that getStartIntent needs.
        FragmentActivity from = Robolectric.setupActivity(FragmentActivity.class);
        SubscriptionListActivity activity = Robolectric.buildActivity(SubscriptionListActivity.class,
                SubscriptionListActivity.getStartIntent(from)).setup().get();
        Host.idle();
        RecyclerView list = activity.findViewById(R.id.chatui_subscription_list_recycler_view);
        // Laying the list out 2000 px high creates the row views that Screen.texts reads; before
        // this the list has no children.
        Screen.layout(list, 2000);
        assertEquals(Arrays.asList("楼市资讯", "每日楼市新闻"), Screen.texts(list));

        // Child 0 is the only account row, so its click must open the chat with acc_news.
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc_news", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
    }
}
