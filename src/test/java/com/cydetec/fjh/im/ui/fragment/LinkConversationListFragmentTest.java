/*
 * Tests the conversation list fragment embedded in a plain FragmentActivity, the way the host
 * embeds it. setUp builds a silent group and four pushed conversations. embed attaches the
 * fragment and finds its RecyclerView, and names lays the list out and reads each row's name in
 * display order. row, unread and menu find rows by that name. Because names lays the list out
 * again on each call, rows always reflect the latest change; embed must run before any of them.
 */
package com.cydetec.fjh.im.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cydetec.common.ui.refresh.CommonPullToRefreshView;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.convlist.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversation list as the host embeds it and its long-press menus.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkConversationListFragmentTest {

    private FragmentActivity mHost;
    private RecyclerView mList;
    /**
     * convId of the group made in setUp, used to push into it and to read its stored state.
     */
    private long mGroupId;

    /**
     * Host.start, a group 张伟、李娜、王芳 without messages, then messages (oldest first) from the
     * system account, the subscription account 楼市资讯, 李娜 and 刘洋.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        // The group is made before the pushes and gets no message, so it ranks below every pushed
        // conversation.
        mGroupId = Screen.createGroup("u_li", "u_wang");
        Screen.push(0, "acc_system", "系统维护");
        Screen.push(0, "acc_news", "今日楼市");
        Screen.push(0, "u_li", "今天下午三点看房");
        Screen.push(0, "u_client", "房子还在吗？");
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    private void embed() throws Exception {
        // commitNow attaches the fragment synchronously, so its views exist before Host.idle and
        // the lookup below.
        mHost = Robolectric.setupActivity(FragmentActivity.class);
        mHost.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LinkConversationListFragment()).commitNow();
        Host.idle();
        mList = mHost.findViewById(R.id.chatui_conv_list_recycler_view);
    }

    private List<String> names() {
        // A height of 2000 gives every row of this short list a child view, so child index equals
        // list position.
        Screen.layout(mList, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mList.getChildCount(); i++) {
            names.add(Screen.text(mList.getChildAt(i), R.id.tv_agent_name));
        }
        return names;
    }

    private View row(String name) {
        int index = names().indexOf(name);
        // names is called again for the failure message, so a missing row reports the whole list.
        assertTrue(name + " not in " + names(), index >= 0);
        return mList.getChildAt(index);
    }

    private String unread(String name) {
        // The badge text: null for a row with nothing unread and empty for a muted row, as the
        // tests assert.
        return Screen.text(row(name), R.id.tv_unread_count_or_do_not_disturb);
    }

    /** Long-presses the row and taps the menu item with that label. */
    private void menu(String name, String item) throws Exception {
        // performLongClick returns true only when a listener handled the press, so a row without a
        // menu fails here.
        assertTrue(row(name).performLongClick());
        Screen.tapDialogItem(item);
    }

    @Test
    public void showsSortedRowsAndMovesARowUpWhenTheServerPushes() throws Exception {
        // Folding acc_news before embed makes it show as the 服务号 row, with its message prefixed by
        // the account name.
        IM.getInstance().setAccountCollapse("acc_news", 1, null);
        Host.idle();
        embed();

        // Newest message first: 刘洋 was pushed last, and the group, with no message, comes last.
        assertEquals(Arrays.asList("刘洋", "李娜", "服务号", "系统通知", "张伟、李娜、王芳"), names());
        assertEquals("东城店", Screen.text(row("李娜"), R.id.tv_org_name));
        assertEquals("今天下午三点看房", Screen.text(row("李娜"), R.id.tv_chat_content));
        assertEquals("1", unread("李娜"));
        assertEquals("楼市资讯: 今日楼市", Screen.text(row("服务号"), R.id.tv_chat_content));
        assertEquals(View.VISIBLE, row("服务号").findViewById(R.id.view_conv_list_avatar_red_point).getVisibility());
        assertNull(unread("张伟、李娜、王芳"));

        // A new message from 李娜 moves her row to the top and raises her unread count from 1 to 2.
        Screen.push(0, "u_li", "还有车位吗");
        assertEquals(Arrays.asList("李娜", "刘洋", "服务号", "系统通知", "张伟、李娜、王芳"), names());
        assertEquals("还有车位吗", Screen.text(row("李娜"), R.id.tv_chat_content));
        assertEquals("2", unread("李娜"));

        // A message into the group moves it from last to first, with unread count 1.
        Screen.push(mGroupId, "u_wang", "周报已发");
        assertEquals("张伟、李娜、王芳", names().get(0));
        assertEquals("1", unread("张伟、李娜、王芳"));
    }

    @Test
    public void tapOpensTheChatAndTheDraftShowsAfterLeavingIt() throws Exception {
        embed();
        row("李娜").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), intent.getComponent().getClassName());
        long convId = intent.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0);
        assertEquals("李娜", Screen.conv(convId).name);

        ActivityController<ChatDetailActivity> chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        Host.idle();
        // Text left in the input becomes a draft when the chat is destroyed. The row then rises to
        // the top with the [草稿] prefix, and opening the chat has cleared its unread count.
        Screen.find(chat.get().findViewById(R.id.chatui_input_text_layout), EditText.class).setText("明天上午可以吗");
        chat.pause().stop().destroy();
        Host.idle();

        assertEquals("李娜", names().get(0));
        assertEquals("[草稿]明天上午可以吗", Screen.text(row("李娜"), R.id.tv_chat_content));
        assertNull(unread("李娜"));
    }

    @Test
    public void pullToRefreshAsksTheServerAndEnds() throws Exception {
        embed();
        CommonPullToRefreshView ptr = mHost.findViewById(R.id.conv_list_pull_to_refresh_layout);
        Screen.layout(ptr, 800);
        // The header's scroll animations step with the clock, which stands still while a test idles.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Drags from y 100 to 500 in 20-pixel steps with rising event times, then lifts; the
        // 400-pixel pull starts a refresh.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(ptr.isRefreshing());

        Host.idle();
        // One second of main-looper time lets the refresh end. No fold was set in this test, so
        // acc_news shows under its own name, 楼市资讯.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ptr.isRefreshing());
        assertEquals(Arrays.asList("刘洋", "李娜", "楼市资讯", "系统通知", "张伟、李娜、王芳"), names());
    }

    @Test
    public void longPressMenusPinMuteDeleteAndFold() throws Exception {
        embed();
        // Pinning sets stickyTopStatus 1 and moves the group first; unpinning returns it to the
        // bottom, since it has no messages.
        menu("张伟、李娜、王芳", "置顶聊天");
        assertEquals(1, Screen.conv(mGroupId).stickyTopStatus);
        assertEquals("张伟、李娜、王芳", names().get(0));
        menu("张伟、李娜、王芳", "取消置顶");
        assertEquals("张伟、李娜、王芳", names().get(names().size() - 1));

        // Muting empties the count text and shows the avatar's red point instead.
        menu("李娜", "消息免打扰");
        assertEquals("", unread("李娜"));
        assertEquals(View.VISIBLE, row("李娜").findViewById(R.id.view_conv_list_avatar_red_point).getVisibility());
        menu("李娜", "开启新消息提醒");
        assertEquals("1", unread("李娜"));

        menu("刘洋", "删除聊天");
        assertFalse(names().contains("刘洋"));

        // Folding 楼市资讯 replaces it with 服务号, and unfolding restores it; 刘洋 was deleted above, so
        // four rows remain.
        menu("楼市资讯", "折叠公众号");
        assertEquals(Arrays.asList("李娜", "服务号", "系统通知", "张伟、李娜、王芳"), names());
        menu("服务号", "取消折叠");
        assertEquals(Arrays.asList("李娜", "楼市资讯", "系统通知", "张伟、李娜、王芳"), names());

        menu("系统通知", "置顶公众号");
        assertEquals("系统通知", names().get(0));
    }
}
