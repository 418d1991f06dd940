package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.MsgStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * C4: the chat screen opened as the app opens it (ChatDetailActivity with the extras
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
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_wang").get());
        assertEquals("王芳", chat.title());
        long convId = ChatDetailActivity.sCurrentConvId;
        assertTrue("conversation created for the user", convId != 0);

        chat.send("明天带看");
        View mine = chat.lastRow();
        assertEquals("right", ChatScreen.side(mine));
        assertEquals(Arrays.asList("明天带看"), ChatScreen.texts(mine));
        assertEquals("", chat.input().getText().toString());
        Msg stored = last(ChatScreen.storedMsgs(convId));
        assertEquals(-1, stored.getMsgType());
        assertEquals("明天带看", stored.getMsgContent());
        assertEquals(Host.ME, stored.getMsgFrom());
        assertEquals(MsgStatus.send_success, stored.getStatus());

        IM.getInstance().serverPush(convId, "u_wang", -1, "好的，几点？", null);
        Host.idle();
        View theirs = chat.lastRow();
        assertEquals("left", ChatScreen.side(theirs));
        assertEquals(Arrays.asList("好的，几点？"), ChatScreen.texts(theirs));
        assertEquals(2, chat.rowCount());
        assertEquals("read while the chat is in front", 0, ChatScreen.conv(convId).unReadCount);
    }

    @Test
    public void groupChatByConvIdShowsMemberCountAndLatestHistory() throws Exception {
        long convId = createGroup("u_li", "u_wang");
        for (int i = 1; i <= 125; i++) {
            IM.getInstance().serverPush(convId, "u_li", -1, "消息" + i, null);
        }
        IM.getInstance().markRead(convId, null);
        IM.getInstance().serverPush(convId, "u_li", -1, "消息126", null);
        Host.idle();
        assertEquals(1, ChatScreen.conv(convId).unReadCount);

        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        assertTrue(chat.title(), chat.title().endsWith("(3)"));
        assertEquals("the last 100 messages first", 100, chat.rowCount());
        assertEquals(Arrays.asList("消息126"), ChatScreen.texts(chat.lastRow()).subList(1, 2));
        assertEquals(0, ChatScreen.conv(convId).unReadCount);

    }

    @Test
    public void draftIsKeptOnLeavingAndRestoredOnReturn() throws Exception {
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        long convId = ChatDetailActivity.sCurrentConvId;
        chat.type("周六看房");
        chat.controller.pause().stop().destroy();
        Host.idle();
        DraftBean draft = draft(convId);
        assertNotNull(draft);
        assertEquals("周六看房", draft.getContent());

        ChatScreen again = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        assertEquals("周六看房", again.input().getText().toString());
        again.send("周六看房");
        again.controller.pause().stop().destroy();
        Host.idle();
        assertEquals("sent text leaves no draft", null, draft(convId));
    }

    private static Msg last(List<Msg> msgs) {
        return msgs.get(msgs.size() - 1);
    }

    private static long createGroup(String... ucids) throws Exception {
        final AtomicReference<ConvBean> conv = new AtomicReference<>();
        IM.getInstance().createConv(Arrays.asList(ucids), 2, new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean response) {
                conv.set(response.data);
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        });
        Host.idle();
        return conv.get().convId;
    }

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
