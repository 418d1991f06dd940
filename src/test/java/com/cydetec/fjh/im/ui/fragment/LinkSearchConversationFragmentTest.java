/*
 * Checks the host-embedded conversation search against conversations seeded before the fragment is
 * attached. A keyword finds a chat by the peer's name, or a group by its title or by a member's
 * name. Clicking a result starts ChatDetailActivity for that conversation. A keyword with no match
 * gives an empty list and a toast. Each test reads the result names back from the rows the list
 * has bound.
 */
package com.cydetec.fjh.im.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.convlist.Screen;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversation search as the host embeds it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSearchConversationFragmentTest {

    private LinkSearchConversationFragment mSearch;
    private RecyclerView mList;
    private long mGroupId;

    /** Chats with 李娜 and 刘洋, and the group 周末带看 of me, 李娜 and 王芳. */
    @Before
    public void setUp() throws Exception {
        Host.start();
        // The group's id is kept so that the click test can compare it with the conversation id
        // the chat intent carries.
        mGroupId = Screen.createGroup("u_li", "u_wang");
        IM.getInstance().setConvTitle(mGroupId, "周末带看", null);
        Screen.push(0, "u_li", "今天下午三点看房");
        Screen.push(0, "u_client", "房子还在吗？");

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        mSearch = new LinkSearchConversationFragment();
        mSearch.setChatConvListDependency(ChatUiSdk.getChatConvListDependency());
        // commitNow attaches the fragment synchronously, so its view exists for the findViewById
        // below. Host.idle lets its first load finish first.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mSearch).commitNow();
        Host.idle();
        mList = host.findViewById(R.id.chatui_conv_list_recycler_view);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Runs one search and returns the names shown, in row order. Laying the list out 2000 pixels
     * high makes its rows bind, so that getChildCount counts them.
     */
    private List<String> search(String keyword) throws Exception {
        mSearch.performSearch(keyword);
        Host.idle();
        Screen.layout(mList, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mList.getChildCount(); i++) {
            names.add(Screen.text(mList.getChildAt(i), R.id.tv_agent_name));
        }
        return names;
    }

    @Test
    public void findsConversationsByNameAndGroupMemberName() throws Exception {
        // The spaces around the keyword don't stop a match. The group is found through a member's
        // name, though its title doesn't contain it.
        assertEquals(Arrays.asList("周末带看"), search(" 王芳 "));
        assertEquals(Arrays.asList("刘洋"), search("刘"));
        assertEquals(Arrays.asList("李娜", "周末带看"), search("李娜"));

        // Child 1 is the group, the second row of the last search, so the started intent must
        // carry mGroupId.
        mList.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mGroupId, intent.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0));
    }

    @Test
    public void nothingFoundShowsTheToastAndAnEmptyList() throws Exception {
        // The surname matches none of the seeded conversations, so the list is empty and a toast
        // is shown.
        assertTrue(search("赵").isEmpty());
        assertEquals("没有找到该会话", ShadowToast.getTextOfLatestToast());
    }
}
