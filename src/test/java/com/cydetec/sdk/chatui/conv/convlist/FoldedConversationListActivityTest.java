/*
 * Drives the folded-account list from end to end. setUp has two accounts send messages and folds
 * acc_news with setAccountCollapse. The test then opens a LinkConversationListFragment in a bare
 * FragmentActivity, taps the folder row, and builds FoldedConversationListActivity from the Intent
 * that tap started. It checks the folded row's title, last text and unread count, pushes another
 * message to see the row follow it, and taps the row to check that the chat Intent carries the
 * conversation id kept in setUp. Host.start and Host.stop bracket every test, and Host.idle is
 * called after each action before its effects are read.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.fjh.im.ui.fragment.LinkConversationListFragment;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The folded official accounts, opened from the folder's row in the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldedConversationListActivityTest {

    /**
     * Conversation id returned by the acc_news push in setUp; the last assertion expects the chat
     * Intent to carry exactly this id.
     */
    private long mNewsConv;

    /** 楼市资讯 (folded into 服务号) and the system account have written. */
    @Before
    public void setUp() throws Exception {
        Host.start();
        // The acc_system push gives the folded list something it must leave out: the test later
        // expects exactly one row there.
        Screen.push(0, "acc_system", "系统维护");
        mNewsConv = Screen.push(0, "acc_news", "今日楼市");
        // Runs after the acc_news push, so the conversation it folds already exists; the idle that
        // follows lets the change settle before any screen is built.
        IM.getInstance().setAccountCollapse("acc_news", 1, null);
        Host.idle();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Lays the list out 2000 px tall first so the RecyclerView binds enough rows to search, then
     * compares each child's tv_agent_name text; a missing name fails with all visible texts
     * listed, which shows what the list did hold.
     */
    private static View rowNamed(RecyclerView list, String name) {
        Screen.layout(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(Screen.text(list.getChildAt(i), R.id.tv_agent_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + Screen.texts(list));
    }

    @Test
    public void showsTheFoldersAccountsAndFollowsTheirMessages() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LinkConversationListFragment()).commitNow();
        Host.idle();
        // Under Robolectric the tap only records an activity start; the Intent is taken from the
        // application shadow and the folded screen is built from it by hand.
        rowNamed((RecyclerView) host.findViewById(R.id.chatui_conv_list_recycler_view), "服务号").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        FoldedConversationListActivity folded = Robolectric.buildActivity(FoldedConversationListActivity.class, intent)
                .setup().get();
        Host.idle();
        assertEquals("服务号", ((TextView) folded.findViewById(R.id.base_title_center_title)).getText().toString());
        RecyclerView list = folded.findViewById(R.id.chatui_conv_list_recycler_view);
        Screen.layout(list, 2000);
        // One child: the folded list holds the acc_news conversation alone and not the system
        // account pushed in setUp.
        assertEquals(1, list.getChildCount());
        assertEquals("今日楼市", Screen.text(rowNamed(list, "楼市资讯"), R.id.tv_chat_content));
        assertEquals("1", Screen.text(rowNamed(list, "楼市资讯"), R.id.tv_unread_count_or_do_not_disturb));

        // A second push to the same account: the row's last text switches and its unread count
        // goes from 1 to 2 with no manual refresh.
        Screen.push(0, "acc_news", "明日开盘");
        assertEquals("明日开盘", Screen.text(rowNamed(list, "楼市资讯"), R.id.tv_chat_content));
        assertEquals("2", Screen.text(rowNamed(list, "楼市资讯"), R.id.tv_unread_count_or_do_not_disturb));

        rowNamed(list, "楼市资讯").performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // getLongExtra falls back to 0, so this fails unless the chat Intent carries the id saved
        // in setUp.
        assertEquals(mNewsConv, chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0));
    }
}
