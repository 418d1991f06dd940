/*
 * Drives the global search screen as a user would. setUp seeds a group and three single chats
 * through Screen, then starts TotalSearchActivity through the host's router intent. Each query
 * goes through type, which sets the input, lets pending work finish and lays out the result list
 * so that its rows exist as views. row then picks a row by its text, and next takes the Activity
 * that a tap started. The first test checks the order of the result sections and where each kind
 * of row leads; the second cuts the network and checks that only local results come back and that
 * a toast reports it.
 */
package com.cydetec.sdk.chatui.contacts.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The global search, opened by the host through IMRouterActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalSearchActivityTest {

    private TotalSearchActivity mActivity;
    private RecyclerView mResults;
    /**
     * Conversation id returned by the push of the first u_client message. Both u_client messages
     * contain the keyword, so this is the conversation the chat-history row must open.
     */
    private long mClientConv;

    /** Chats with 李娜, 王芳 and 刘洋 (who wrote about 李娜 twice), and the group 张伟、李娜、王芳. */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Screen.createGroup("u_li", "u_wang");
        Screen.push(0, "u_li", "今天下午三点看房");
        Screen.push(0, "u_wang", "收到");
        mClientConv = Screen.push(0, "u_client", "李娜带我看过房");
        Screen.push(0, "u_client", "李娜说还有车位");
        // The activity is built only after the group and the messages exist, so its first search
        // already sees them.
        mActivity = Robolectric.buildActivity(TotalSearchActivity.class, Screen.route("SearchContactActivity", null))
                .setup().get();
        mResults = mActivity.findViewById(R.id.chatui_contacts_search_result_fragment);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Sets the keyword, then calls Host.idle so the search answers arrive before layout. The list
     * is laid out 3000 px high so that enough rows are created to read, and the texts of the whole
     * list come back in screen order.
     */
    private List<String> type(String keyword) throws Exception {
        ((EditText) mActivity.findViewById(R.id.chatui_et_total_search_input)).setText(keyword);
        Host.idle();
        Screen.layout(mResults, 3000);
        return Screen.texts(mResults);
    }

    /** The result row (a direct child of the list) showing text. */
    private View row(String text) {
        // Only direct children are scanned, each by all the texts under it, so a section header
        // and a result row are told apart by which child holds the text. With no match, the
        // assertion lists every text shown.
        for (int i = 0; i < mResults.getChildCount(); i++) {
            if (Screen.texts(mResults.getChildAt(i)).contains(text)) {
                return mResults.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Screen.texts(mResults));
    }

    private Intent next() {
        // Each call takes one Intent off the application's started-activity queue, so calls must
        // follow the taps in the same order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsEachSectionAndOpensWhatIsTapped() throws Exception {
        // Each section header is followed by its rows: contacts, then groups, then chat history,
        // then colleagues. The history row counts the two u_client messages that contain the
        // keyword.
        assertEquals(Arrays.asList(
                "联系人", "李娜", "来自：最近聊天",
                "我的群聊", "张伟、李娜、王芳", "包含：张伟、李娜、王芳",
                "聊天记录", "刘洋", "2条相关聊天记录",
                "同事", "李娜", "东城店"), type("李娜"));

        row("2条相关聊天记录").performClick();
        Intent history = next();
        assertEquals(SingleSearchActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(mClientConv, history.getLongExtra(SinglelSearchMsgRecordForSingleConvFragment.SINGLE_SEARCH_MSG_RECORD_CONV_ID, 0));

        row("包含：张伟、李娜、王芳").performClick();
        Intent chat = next();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());

        // A one-letter keyword. After it, the contacts header row opens the single-section search
        // and passes the section type and the keyword as extras.
        type("n");
        row("联系人").performClick();
        Intent more = next();
        assertEquals(SingleSearchActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("type_contacts", more.getStringExtra("com.cydetec.sdk.chatui.contacts.search.singleSearch.type"));
        assertEquals("n", more.getStringExtra("com.cydetec.sdk.chatui.contacts.search.singleSearch.keyword"));
    }

    @Test
    public void offlineSearchesLocallyAndSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the screen searches locally. The colleagues header is then
        // absent, while the local contact still matches.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<String> texts = type("王芳");
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(texts.toString(), texts.contains("王芳") && !texts.contains("同事"));
    }
}
