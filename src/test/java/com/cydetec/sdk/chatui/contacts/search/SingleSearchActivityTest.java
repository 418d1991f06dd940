/*
 * Tests the single-category search screen and the chat-history search of one conversation, both
 * started from a TotalSearchActivity. setUp seeds a group and chats. One of them is the u_client
 * conversation, with two messages naming the same person; its id and the second message's id are
 * kept for the checks. open() builds the screen the last static starter launched and returns the
 * texts of its bound results. tap() clicks the row showing a text and returns the intent that
 * click started. The history test checks that tapping a message opens the chat scrolled to it, and
 * that cancel finishes the screen.
 */
package com.cydetec.sdk.chatui.contacts.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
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
import java.util.List;

/**
 * One category of search results, and the chat-history search of one conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSearchActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /** The search screen the program opens these from. */
    private Activity mFrom;
    /**
     * The id Screen.push returns for the u_client conversation, compared later with EXTRA_CONV_ID.
     */
    private long mClientConv;
    /**
     * The id of the second message, which EXTRA_SCROLL_TO_MSG_ID must carry when that message is
     * tapped.
     */
    private long mSecondMsgId;
    private SingleSearchActivity mActivity;
    private RecyclerView mResults;

    /** Chats with 李娜, 王芳, 楼市资讯 and 刘洋 (who wrote about 李娜 twice), and a group. */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Screen.createGroup("u_li", "u_wang");
        Screen.push(0, "u_li", "今天下午三点看房");
        Screen.push(0, "u_wang", "收到");
        Screen.push(0, "acc_news", "今日楼市");
        mClientConv = Screen.push(0, "u_client", "李娜带我看过房");
        Thread.sleep(3);
        // serverPush returns the message itself, so its id can be kept. The push with type -1 goes
        // to the same conversation as the message above.
        mSecondMsgId = IM.getInstance().serverPush(0, "u_client", -1, "李娜说还有车位", null).getMsgId();
        Host.idle();
        // The static starters need an activity to start from. This one is never shown to the user
        // in the tests.
        mFrom = Robolectric.setupActivity(TotalSearchActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /** Opens the screen the program started last and returns the texts of its results. */
    private List<String> open() throws Exception {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(SingleSearchActivity.class, intent).setup().get();
        Host.idle();
        // The results RecyclerView is looked up inside the result container, and laid out 3000
        // pixels high so that every row binds.
        mResults = Screen.find(mActivity.findViewById(R.id.chatui_contacts_search_result_container), RecyclerView.class);
        Screen.layout(mResults, 3000);
        return Screen.texts(mResults);
    }

    private Intent tap(String text) {
        for (int i = 0; i < mResults.getChildCount(); i++) {
            View row = mResults.getChildAt(i);
            if (Screen.texts(row).contains(text)) {
                row.performClick();
                return shadowOf(mApp).getNextStartedActivity();
            }
        }
        // The error lists every text shown, so a failure tells what the screen held instead.
        throw new AssertionError(text + " not in " + Screen.texts(mResults));
    }

    @Test
    public void eachCategoryListsItsResults() throws Exception {
        // The keyword "n" finds all three contacts, each of whose names has an n in its pinyin (li
        // na, wang fang, liu yang).
        SingleSearchActivity.startSingleSeatchActivity(mFrom, "type_contacts", "n");
        List<String> contacts = open();
        assertTrue(contacts.toString(), contacts.containsAll(Arrays.asList("李娜", "王芳", "刘洋")));

        SingleSearchActivity.startSingleSeatchActivity(mFrom, "type_group", "王芳");
        // Groups are found by a member's name. A group shows its members joined with 、, including
        // the signed-in user.
        assertTrue(open().contains("张伟、李娜、王芳"));

        SingleSearchActivity.startSingleSeatchActivity(mFrom, "type_uc", "wang");
        // The colleague search gives exactly a header, then one person with their org, for the
        // pinyin keyword.
        assertEquals(Arrays.asList("同事", "王芳", "东城店"), open());

        SingleSearchActivity.startSingleSeatchActivity(mFrom, "type_history", "李娜");
        // A conversation with more than one matching message shows the peer and a count line; here
        // the count is 2, from the two seeded messages.
        assertTrue(open().containsAll(Arrays.asList("刘洋", "2条相关聊天记录")));

        SingleSearchActivity.startSingleSeatchActivity(mFrom, "type_account", "楼市");
        assertTrue(open().contains("楼市资讯"));
        Intent chat = tap("楼市资讯");
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc_news", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
    }

    @Test
    public void chatHistorySearchOpensTheChatAtTheMessage() throws Exception {
        // Searches the u_client conversation, titled as the peer, for the name both of its
        // messages contain.
        SingleSearchActivity.startSeatchMsgRecordForConvActivity(mFrom, mClientConv, "刘洋", "李娜");
        List<String> texts = open();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李娜带我看过房", "李娜说还有车位")));

        Intent chat = tap("李娜说还有车位");
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mClientConv, chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0));
        // Tapping a message opens that chat scrolled to it: the conversation id and the message id
        // both travel in the intent.
        assertEquals(mSecondMsgId, chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_SCROLL_TO_MSG_ID, 0));

        // The cancel button finishes the search screen; idle lets the click's work run before the
        // check.
        mActivity.findViewById(R.id.chatui_btn_total_search_cancel).performClick();
        Host.idle();
        assertTrue(mActivity.isFinishing());
    }
}
