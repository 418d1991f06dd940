/*
 * Drives the chat screen as a user would, through ChatScreen, and plays the server through
 * IM.serverPush. Each test checks both what the list draws and what IM stored. Host is started
 * before and stopped after every test, so conversations, messages and drafts never carry over from
 * one test to the next. pullDown and settle work the pull-to-refresh header with raw touch events
 * and step the main looper with a moving clock, because its animations keep rescheduling
 * themselves and never go idle at a fixed time.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydetec.common.ui.refresh.CommonPullToRefreshView;
import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.dependency.IChatMsgProcessor;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.util.IMExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The chat screen opened as the app opens it (ChatDetailActivity with the extras
 * ChatFragment.buildIntentExtras builds): title, history, sending and receiving, unread, draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void singleChatByUserIdSendsTextAndShowsPushes() throws Exception {
        // Opening by user id alone makes the activity find or create the single conversation. Its
        // id is read back from the static sCurrentConvId that the activity sets.
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_wang").get());
        assertEquals("王芳", chat.title());
        long convId = ChatDetailActivity.sCurrentConvId;
        assertTrue("conversation created for the user", convId != 0);

        chat.send("明天带看");
        View mine = chat.lastRow();
        assertEquals("right", ChatScreen.side(mine));
        assertEquals(Arrays.asList("明天带看"), ChatScreen.texts(mine));
        // After the send, the input is cleared, so a second tap would not resend the same text.
        assertEquals("", chat.input().getText().toString());
        Msg stored = last(ChatScreen.storedMsgs(convId));
        // -1 is the type a typed text message is stored with; the same type is used for the text
        // pushes below.
        assertEquals(-1, stored.getMsgType());
        assertEquals("明天带看", stored.getMsgContent());
        assertEquals(Host.ME, stored.getMsgFrom());
        assertEquals(MsgStatus.send_success, stored.getStatus());

        // Acts as the server delivering the peer's reply into the open conversation; the idle lets
        // it reach the list.
        IM.getInstance().serverPush(convId, "u_wang", -1, "好的，几点？", null);
        Host.idle();
        View theirs = chat.lastRow();
        assertEquals("left", ChatScreen.side(theirs));
        assertEquals(Arrays.asList("好的，几点？"), ChatScreen.texts(theirs));
        // Two rows: the sent text and the pushed reply, with no notice row between them.
        assertEquals(2, chat.rowCount());
        // The reply arrived while this conversation was on screen, so it does not count as unread.
        assertEquals("read while the chat is in front", 0, ChatScreen.conv(convId).unReadCount);
    }

    @Test
    public void groupChatByConvIdShowsMemberCountAndLatestHistory() throws Exception {
        // Two members plus the current user make three people, which is the "(3)" the title is
        // expected to end with.
        long convId = ChatScreen.createGroup("u_li", "u_wang");
        for (int i = 1; i <= 125; i++) {
            IM.getInstance().serverPush(convId, "u_li", -1, "消息" + i, null);
        }
        // Marking read after 125 pushes and then pushing one more leaves exactly one unread
        // message, so the open below can be checked for clearing it.
        IM.getInstance().markRead(convId, null);
        IM.getInstance().serverPush(convId, "u_li", -1, "消息126", null);
        Host.idle();
        assertEquals(1, ChatScreen.conv(convId).unReadCount);

        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        assertTrue(chat.title(), chat.title().endsWith("(3)"));
        // 126 messages are stored, but only the newest 100 are loaded on opening.
        assertEquals("the last 100 messages first", 100, chat.rowCount());
        // In a group row the message text is the second visible text, after another label, so only
        // index 1 is compared.
        assertEquals(Arrays.asList("消息126"), ChatScreen.texts(chat.lastRow()).subList(1, 2));
        // Opening the chat marked the one unread message read.
        assertEquals(0, ChatScreen.conv(convId).unReadCount);

    }

    @Test
    public void pullingDownAddsOlderPagesAbove() throws Exception {
        long convId = ChatScreen.createGroup("u_li", "u_wang");
        for (int i = 1; i <= 125; i++) {
            IM.getInstance().serverPush(convId, "u_li", -1, "消息" + i, null);
        }
        // Read already, so the chat opens with its usual first page.
        IM.getInstance().markRead(convId, null);
        Host.idle();
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        // Of 125 messages, the first page holds the newest 100, numbered 26 to 125.
        assertEquals(100, chat.rowCount());

        pullDown(chat);
        // One pull adds a page of 20 older messages, 6 to 25, above them. Row 0 is then message 6,
        // and row 20 is message 26, the old top row.
        assertEquals("one page of 20 above", 120, chat.rowCount());
        assertTrue(ChatScreen.texts(chat.row(0)).contains("消息6"));
        assertTrue(ChatScreen.texts(chat.row(20)).contains("消息26"));
        assertTrue(ChatScreen.texts(chat.lastRow()).contains("消息125"));

        pullDown(chat);
        // Only 5 older messages remain (1 to 5), so the second pull adds a short page: 120 + 5 =
        // 125.
        assertEquals("the rest of the history", 125, chat.rowCount());
        assertTrue(ChatScreen.texts(chat.row(0)).contains("消息1"));
        // A short page means the history is exhausted, and the screen turns pulling off.
        assertFalse("nothing older left to pull", ptr(chat).isEnabled());
    }

    @Test
    public void draftIsKeptOnLeavingAndRestoredOnReturn() throws Exception {
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        // Read right after opening, because the conversation is created by that open.
        long convId = ChatDetailActivity.sCurrentConvId;
        chat.type("周六看房");
        // Taking the activity through pause, stop and destroy is what saves the typed text as a
        // draft; the idle lets the store finish.
        chat.controller.pause().stop().destroy();
        Host.idle();
        DraftBean draft = draft(convId);
        assertNotNull(draft);
        assertEquals("周六看房", draft.getContent());

        // Reopened by conversation id rather than by user, yet the draft still fills the input.
        ChatScreen again = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        assertEquals("周六看房", again.input().getText().toString());
        again.send("周六看房");
        again.controller.pause().stop().destroy();
        Host.idle();
        // After the draft text is sent and the chat is left again, no draft is stored; the lookup
        // answers null.
        assertEquals("sent text leaves no draft", null, draft(convId));
    }

    @Test
    public void registeredMsgProcessorReplacesItsTypeAndHidesWhatItSays() throws Exception {
        // Claims type 777 only. A content of "内部" is marked for custom display and dropped:
        // processStatusMsg returns null, so it gets no row. Any other content is rewritten into a
        // plain text message (type -1) with a prefix.
        IChatMsgProcessor processor = new IChatMsgProcessor() {
            @Override
            public boolean handleMsg(int msgType) {
                return msgType == 777;
            }

            @Override
            public int customMsgDisplay(Msg msg) {
                return "内部".equals(msg.getMsgContent()) ? 1 : 0;
            }

            @Override
            public List<Msg> processStatusMsg(Msg msg) {
                if ("内部".equals(msg.getMsgContent())) {
                    return null;
                }
                msg.setMsgType(-1);
                msg.setMsgContent("带看已确认: " + msg.getMsgContent());
                return Collections.singletonList(msg);
            }
        };
        ChatUiSdk.registerChatMsgProcessor(processor);
        try {
            // With 0 as the conversation id, the push creates the single conversation, and the
            // returned message carries the id that is used for the second push and the open.
            long convId = IM.getInstance().serverPush(0, "u_li", 777, "周六", null).getConvId();
            IM.getInstance().serverPush(convId, "u_li", 777, "内部", null);
            Host.idle();
            ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
            // Two type-777 messages were pushed, but only the rewritten one becomes a row.
            assertEquals(1, chat.rowCount());
            assertEquals(Arrays.asList("带看已确认: 周六"), ChatScreen.texts(chat.lastRow()));
        } finally {
            // The processor is registered through a static call, so it is removed even when an
            // assertion fails, keeping it out of later tests.
            ChatUiSdk.unregisterChatMsgProcessor(processor);
        }
    }

    private static CommonPullToRefreshView ptr(ChatScreen chat) {
        return (CommonPullToRefreshView) chat.activity.findViewById(R.id.chat_pull_to_refresh_layout);
    }

    /**
     * Scrolls the list to its top and drags it down, as a user pulls for older messages (reaching
     * the top may start the load by itself; the drag then adds nothing).
     */
    private static void pullDown(ChatScreen chat) throws Exception {
        CommonPullToRefreshView ptr = ptr(chat);
        // Lets the header's earlier animations (the chat loads at its top while it opens) end.
        settle();
        // The list must sit at its top, or the drag scrolls the list instead of pulling the
        // header.
        chat.list().setSelection(0);
        // The header only reacts to a drag once it has been measured and laid out; 480 by 800
        // gives it room for the 400-pixel drag below.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Press at y = 100, move in 20-pixel steps from 120 to 500, then release at 500 after 600
        // ms. Event times grow with y, so the gesture reads as a continuous downward drag.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        settle();
        // The load started by the pull has finished, and the header is no longer refreshing.
        assertFalse(ptr.isRefreshing());
    }

    /**
     * Runs the IM thread's work and the main looper task by task with the clock moving: the
     * header's scroll animations repost themselves until their time is up, so an idle() at a
     * standing clock would never return.
     */
    private static void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Three rounds allow for work handed back and forth between the IM thread and the main
        // looper, each side posting follow-up tasks for the other.
        for (int round = 0; round < 3; round++) {
            FutureTask<Void> drained = new FutureTask<>(new Runnable() {
                @Override
                public void run() {
                }
            }, null);
            // Waiting for an empty task on IM's executor lets the IM thread get through what was
            // queued ahead of it.
            IMExecutor.getIMExecutor().execute(drained);
            drained.get();
            // Each step moves the clock 10 ms and runs one main-looper task, so reposting
            // animations reach their end time. The loop stops when nothing is scheduled (next task
            // time zero) or after 300 steps, about 3 seconds of clock per round.
            for (int step = 0; step < 300 && !main.getNextScheduledTaskTime().isZero(); step++) {
                SystemClock.sleep(10);
                main.runOneTask();
            }
        }
    }

    private static Msg last(List<Msg> msgs) {
        // Throws on an empty list, which fails the test.
        return msgs.get(msgs.size() - 1);
    }

    /**
     * Gives null when the conversation has no draft, which the draft test relies on after sending.
     */
    private static DraftBean draft(long convId) throws Exception {
        final AtomicReference<DraftBean> draft = new AtomicReference<>();
        IM.getInstance().fetchDraftByConvId(convId, new CallBackListener<DraftBean>() {
            @Override
            public void onResponse(DraftBean response) {
                draft.set(response);
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        });
        Host.idle();
        return draft.get();
    }
}
