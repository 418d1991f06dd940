/*
 * Robolectric tests that drive the IM plug-in only through the event bus and IM SDK calls, then
 * check what comes back: HostInbox records the events the bus delivers to it, started activities
 * come from the application shadow, and IM results are pulled in one step through call and get.
 * Each test starts from Host.start() with the inbox registered. tearDown posts LIVE_QUIT and
 * resets the on-screen conversation id before Host.stop(), so live and on-screen state do not leak
 * into the next test. Each post is followed by Host.idle() before asserting.
 */
package com.cydetec.fjh.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.fjh.im.ui.fragment.LinkConversationListFragment;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.plugin.fjhim.event.ClearConvUnreadCountEvent;
import com.cydetec.plugin.fjhim.event.CreateConvEvent;
import com.cydetec.plugin.fjhim.event.FollowStatusEvent;
import com.cydetec.plugin.fjhim.event.IMCloseEvent;
import com.cydetec.plugin.fjhim.event.IMOpenEvent;
import com.cydetec.plugin.fjhim.event.IMPushEvent;
import com.cydetec.plugin.fjhim.event.IMPushInfoEvent;
import com.cydetec.plugin.fjhim.event.InsertUserListEvent;
import com.cydetec.plugin.fjhim.event.LiveChangeStatusEvent;
import com.cydetec.plugin.fjhim.event.MsgUnreadCountUpdatedEvent;
import com.cydetec.plugin.fjhim.event.OpenIMPushEvent;
import com.cydetec.plugin.fjhim.event.QueryFollowStatusEvent;
import com.cydetec.plugin.fjhim.event.SendMsgDirectlyEvent;
import com.cydetec.plugin.fjhim.event.SetFollowingEvent;
import com.cydetec.plugin.fjhim.event.SetFollowingResponseEvent;
import com.cydetec.plugin.fjhim.event.SyncTotalUnreadCountEvent;
import com.cydetec.plugin.fjhim.event.UpdateConvUserInfoEvent;
import com.cydetec.plugin.fjhim.event.UpdateUserRemarkEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.chat.MsgScreenPromptActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.convlist.Screen;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's events that IMPluginProxy subscribes to, each from Host.start(), and what comes back
 * to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class IMPluginProxyTest {

    /** What the plug-in posts back on the host's event bus. */
    public static class HostInbox {
        /**
         * Kept in arrival order; tests clear it to look only at events after a given step.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * Declared for Object, so any event type the bus delivers here is recorded; of() filters
         * by type afterwards.
         */
        @Subscribe
        public void on(Object event) {
            events.add(event);
        }

        <T> List<T> of(Class<T> type) {
            // Keeps arrival order, and isInstance also matches subtypes of the requested class.
            List<T> found = new ArrayList<>();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
            return found;
        }
    }

    /**
     * Wraps one asynchronous IM call so that call() can supply the callback and collect its
     * result.
     */
    private interface ImCall<T> {
        void run(CallBackListener<T> cb);
    }

    private Application mApp;
    private HostInbox mInbox;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        Host.start();
        mInbox = new HostInbox();
        PluginEventBus.register(mInbox);
    }

    @After
    public void tearDown() throws Exception {
        // Quitting live mode and clearing sCurrentConvId stop a test that entered live mode or
        // opened a chat from suppressing prompts in the next one.
        PluginEventBus.post(new LiveChangeStatusEvent(LiveChangeStatusEvent.LIVE_QUIT));
        ChatDetailActivity.sCurrentConvId = 0L;
        Host.stop();
    }

    @Test
    public void openIMLogsInAndReportsUnread_closeIMEndsIt() throws Exception {
        // A push from u_li with message type -1, the type the send tests assert for stored text.
        IM.getInstance().serverPush(0, "u_li", -1, "在吗", null);
        Host.idle();
        List<MsgUnreadCountUpdatedEvent> unread = mInbox.of(MsgUnreadCountUpdatedEvent.class);
        // Only the last unread event is checked, since several may arrive while the push is
        // handled; one message gives 1.
        assertEquals(1, unread.get(unread.size() - 1).msgUnreadCount);
        assertEquals(1, convList().size());

        PluginEventBus.post(new IMCloseEvent());
        Host.idle();
        mInbox.events.clear();
        PluginEventBus.post(new SyncTotalUnreadCountEvent());
        Host.idle();
        // After IMCloseEvent the sync request gets no answer, and IM calls fail with IMException
        // instead of giving a result.
        assertTrue(mInbox.of(MsgUnreadCountUpdatedEvent.class).isEmpty());
        assertTrue(call(new ImCall<List<ConvBean>>() {
            @Override
            public void run(CallBackListener<List<ConvBean>> cb) {
                IM.getInstance().fetchConvList(cb);
            }
        }) instanceof IMException);

        // opened again, the stored conversation is back
        PluginEventBus.post(new IMOpenEvent(Host.ME, 0, null));
        Host.idle();
        assertEquals(1, convList().size());
    }

    @Test
    public void openIMPushForwardsPushesToTheHost_notMutedOrFolded() throws Exception {
        IM.getInstance().serverPush(0, "u_li", -1, "还没开", null);
        Host.idle();
        assertTrue("no forwarding before OpenIMPushEvent", mInbox.of(IMPushEvent.class).isEmpty());

        PluginEventBus.post(new OpenIMPushEvent());
        Msg msg = IM.getInstance().serverPush(0, "u_li", -1, "今天下午三点看房", null);
        Host.idle();
        List<IMPushEvent> pushes = mInbox.of(IMPushEvent.class);
        assertEquals(1, pushes.size());
        IMPushEvent push = pushes.get(0);
        // Title is the sender's display name and desc the message text; conv_type is asserted as 1
        // for this conversation with u_li.
        assertEquals("李娜", push.title);
        assertEquals("今天下午三点看房", push.desc);
        assertEquals(msg.getConvId(), push.data.conv_id);
        assertEquals(1, push.data.conv_type);
        assertEquals("u_li", push.data.from_ucid);
        assertEquals(msg.getMsgId(), push.data.msg_id);

        // the host hands the push back when its notification is tapped
        ShadowLog.clear();
        PluginEventBus.post(new IMPushInfoEvent(push.data));
        Host.idle();
        // Checks only that the conversation id, message id and sender appear in a log line under
        // tag IM once the push data comes back.
        assertTrue(loggedByIM("conv " + msg.getConvId() + ", msg " + msg.getMsgId() + " from u_li"));

        // muted conversation: no notification
        call(new ImCall<Object>() {
            @Override
            public void run(CallBackListener cb) {
                // Disturb value 1 mutes the conversation; call() runs Host.idle(), so the setting
                // is stored before the next push.
                IM.getInstance().setDisturb(push.data.conv_id, 1, cb);
            }
        });
        // Cleared so that only events from the next push are checked.
        mInbox.events.clear();
        IM.getInstance().serverPush(0, "u_li", -1, "免打扰", null);
        Host.idle();
        assertTrue(mInbox.of(IMPushEvent.class).isEmpty());

        // folded official account: no notification; a plain one is forwarded
        IM.getInstance().serverPush(0, "acc_news", -1, "今日楼市", null);
        Host.idle();
        // Exactly one, because the account is not folded yet and its push is forwarded like any
        // other.
        assertEquals(1, mInbox.of(IMPushEvent.class).size());
        call(new ImCall<Object>() {
            @Override
            public void run(CallBackListener cb) {
                // Collapse value 1 folds acc_news; its later pushes must not be forwarded.
                IM.getInstance().setAccountCollapse("acc_news", 1, cb);
            }
        });
        mInbox.events.clear();
        IM.getInstance().serverPush(0, "acc_news", -1, "明日楼市", null);
        Host.idle();
        assertTrue(mInbox.of(IMPushEvent.class).isEmpty());
    }

    @Test
    public void onlineViewingRequestPromptsFullScreen_notWhenLiveOrOnScreen() throws Exception {
        // Message type 2 with house card JSON is the request that should open the full-screen
        // prompt.
        Msg msg = IM.getInstance().serverPush(0, "u_client", 2, houseCard(), null);
        Host.idle();
        // getNextStartedActivity also removes the intent from the shadow's queue, so later checks
        // see only new starts.
        Intent prompt = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(prompt);
        assertEquals(MsgScreenPromptActivity.class.getName(), prompt.getComponent().getClassName());

        // the prompt shows who asks; answering opens that chat
        ActivityController<MsgScreenPromptActivity> screen =
                Robolectric.buildActivity(MsgScreenPromptActivity.class, prompt).setup();
        // The prompt must show the requester's display name in tv_user_name.
        assertEquals("刘洋", ((TextView) screen.get().findViewById(com.cydetec.sdk.chatui.R.id.tv_user_name)).getText().toString());
        screen.get().findViewById(com.cydetec.sdk.chatui.R.id.ll_response_immediately).performClick();
        // Answering starts the chat for the request's conversation and closes the prompt.
        assertEquals(msg.getConvId(), chatConvId(shadowOf(mApp).getNextStartedActivity()));
        assertTrue(screen.get().isFinishing());
        screen.destroy();

        // not while a live stream runs, again after it ends
        PluginEventBus.post(new LiveChangeStatusEvent(LiveChangeStatusEvent.LIVE_ENTER));
        IM.getInstance().serverPush(0, "u_client", 2, houseCard(), null);
        Host.idle();
        // While in live mode no activity is started at all.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        PluginEventBus.post(new LiveChangeStatusEvent(LiveChangeStatusEvent.LIVE_QUIT));
        IM.getInstance().serverPush(0, "u_client", 2, houseCard(), null);
        Host.idle();
        assertNotNull(shadowOf(mApp).getNextStartedActivity());

        // not for the conversation on screen, however it was opened, nor for other message types
        ActivityController<? extends Activity> chat = openChatFromList("刘洋");
        IM.getInstance().serverPush(0, "u_client", 2, houseCard(), null);
        IM.getInstance().serverPush(0, "u_li", -1, "文字", null);
        Host.idle();
        // Neither the request in the open conversation nor the plain text from u_li starts
        // anything.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // a request for another conversation still prompts
        IM.getInstance().serverPush(0, "u_li", 2, houseCard(), null);
        Host.idle();
        assertEquals(MsgScreenPromptActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        chat.pause().stop().destroy();
    }

    @Test
    public void vrNoticeShowsTopToastThatOpensTheChat_notWhenOnScreenOrLive() throws Exception {
        // A plain FragmentActivity is the foreground screen; the top bar is searched for in its
        // decor view.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The fifth argument is the notice text, which must become the bar's text.
        Msg msg = IM.getInstance().serverPush(0, "u_li", -1, "看房", "李娜发起了VR带看");
        Host.idle();
        TextView bar = findText((ViewGroup) host.getWindow().getDecorView(), "李娜发起了VR带看");
        assertNotNull(bar);
        bar.performClick();
        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(msg.getConvId(), chatConvId(chat));
        // EXTRA_SRC holds a JSON string; only its port field is checked.
        assertEquals("im_innerpush", JsonParser.parseString(
                chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_SRC)).getAsJsonObject().get("port").getAsString());
        // The tap must also remove the bar.
        assertNull(findText((ViewGroup) host.getWindow().getDecorView(), "李娜发起了VR带看"));

        ActivityController<? extends Activity> chatScreen = openChatFromList("李娜");
        IM.getInstance().serverPush(0, "u_li", -1, "看房", "第二次VR带看");
        Host.idle();
        // Searched in the chat's own window, since that activity is now in front.
        assertNull(findText((ViewGroup) chatScreen.get().getWindow().getDecorView(), "第二次VR带看"));
        // a notice for another conversation still shows over the chat
        IM.getInstance().serverPush(0, "u_client", -1, "看房", "刘洋发起了VR带看");
        Host.idle();
        assertNotNull(findText((ViewGroup) chatScreen.get().getWindow().getDecorView(), "刘洋发起了VR带看"));
        chatScreen.pause().stop().destroy();
        // After the chat closes, the suppressed notice must not show up on the earlier screen.
        Host.idle();
        assertNull(findText((ViewGroup) host.getWindow().getDecorView(), "第二次VR带看"));

        PluginEventBus.post(new LiveChangeStatusEvent(LiveChangeStatusEvent.LIVE_ENTER));
        IM.getInstance().serverPush(0, "u_li", -1, "看房", "第三次VR带看");
        Host.idle();
        // Live mode hides the bar even with no chat on screen.
        assertNull(findText((ViewGroup) host.getWindow().getDecorView(), "第三次VR带看"));
    }

    @Test
    public void clearConvUnreadCountByConvIdAndByUserId() throws Exception {
        Msg fromLi = IM.getInstance().serverPush(0, "u_li", -1, "一", null);
        IM.getInstance().serverPush(0, "u_li", -1, "二", null);
        IM.getInstance().serverPush(0, "u_client", -1, "三", null);
        Host.idle();

        // Clearing by conversation id leaves u_client's one unread message, so the total falls
        // from 3 to 1.
        PluginEventBus.post(new ClearConvUnreadCountEvent(fromLi.getConvId()));
        Host.idle();
        assertEquals(0, conv(fromLi.getConvId()).unReadCount);
        assertEquals(1, lastUnreadTotal());

        // The same event built from a ucid clears that user's conversation, bringing the total to
        // 0.
        PluginEventBus.post(new ClearConvUnreadCountEvent("u_client"));
        Host.idle();
        assertEquals(0, lastUnreadTotal());
        for (ConvBean conv : convList()) {
            assertEquals(0, conv.unReadCount);
        }
    }

    @Test
    public void createConvCreatesTheGroupWithItsMembers() throws Exception {
        // 2 is expected back as convType, and the member list must include the signed-in user.
        PluginEventBus.post(new CreateConvEvent(2, Arrays.asList(Host.ME, "u_li", "u_wang")));
        Host.idle();
        List<ConvBean> convs = convList();
        assertEquals(1, convs.size());
        assertEquals(2, convs.get(0).convType);
        List<String> members = new ArrayList<>();
        for (ShortUserInfo member : convs.get(0).members) {
            members.add(member.ucid);
        }
        // containsAll, because member order and any extra members are not fixed.
        assertTrue(members.containsAll(Arrays.asList(Host.ME, "u_li", "u_wang")));
    }

    @Test
    public void insertUserListAndUpdateRemarkReachTheUsersAndTellTheHost() throws Exception {
        // The host must be told which users changed through UpdateConvUserInfoEvent, and a later
        // user lookup must see the new name.
        PluginEventBus.post(new InsertUserListEvent(Collections.singletonList(new User("u_new", "赵敏", ""))));
        Host.idle();
        assertEquals(Collections.singletonList("u_new"), mInbox.of(UpdateConvUserInfoEvent.class).get(0).userIdList);
        assertEquals("赵敏", user("u_new").name);

        // Cleared so that get(0) below is the event from the remark update.
        mInbox.events.clear();
        PluginEventBus.post(new UpdateUserRemarkEvent("u_li", "李姐"));
        Host.idle();
        assertEquals(Collections.singletonList("u_li"), mInbox.of(UpdateConvUserInfoEvent.class).get(0).userIdList);
        assertEquals("李姐", user("u_li").remark);
    }

    @Test
    public void sendMsgDirectlyStoresTextInThePeerConversation() throws Exception {
        Map<String, String> data = new HashMap<>();
        // Data type "0" is text and must be stored as message type -1; the false flag means no
        // chat is opened.
        data.put("type", "0");
        data.put("text", "房源已发您");
        PluginEventBus.post(new SendMsgDirectlyEvent("u_client", data, false));
        Host.idle();

        ConvBean conv = convWith("u_client");
        List<Msg> msgs = msgs(conv.convId);
        assertEquals(1, msgs.size());
        assertEquals(-1, msgs.get(0).getMsgType());
        assertEquals("房源已发您", msgs.get(0).getMsgContent());
        assertEquals(Host.ME, msgs.get(0).getMsgFrom());
        assertNull("no forward, no chat", shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void sendMsgDirectlySendsLinkCardAndOpensTheChatWhenForwarding() throws Exception {
        Map<String, String> data = new HashMap<>();
        // Data type "1" is a link card: urlShareTitle maps to title, urlShareDescription to
        // content, imageUrl to coverUrl and url to url in the stored JSON.
        data.put("type", "1");
        data.put("url", "https://example.com/house/1");
        data.put("imageUrl", "/sdcard/house/1.jpg");
        data.put("urlShareTitle", "东城两居");
        data.put("urlShareDescription", "南北通透");
        PluginEventBus.post(new SendMsgDirectlyEvent("u_li", data, true));
        Host.idle();

        ConvBean conv = convWith("u_li");
        Msg card = msgs(conv.convId).get(0);
        // 99 is the stored card type the test expects; its content is JSON with the mapped fields.
        assertEquals(99, card.getMsgType());
        JsonObject json = JsonParser.parseString(card.getMsgContent()).getAsJsonObject();
        assertEquals("东城两居", json.get("title").getAsString());
        assertEquals("南北通透", json.get("content").getAsString());
        assertEquals("/sdcard/house/1.jpg", json.get("coverUrl").getAsString());
        assertEquals("https://example.com/house/1", json.get("url").getAsString());

        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(conv.convId, chatConvId(chat));
        // the chat opens on that conversation
        ActivityController<ChatDetailActivity> screen = Robolectric.buildActivity(ChatDetailActivity.class, chat).setup();
        Host.idle();
        assertEquals(conv.convId, ChatDetailActivity.sCurrentConvId);
        screen.pause().stop().destroy();
    }

    @Test
    public void sendMsgDirectlyWhenSignedOutToastsAndSendsNothing() throws Exception {
        // Removing the stored user info signs the user out as far as SendMsgDirectlyEvent is
        // concerned, while IM stays open, so the conversation lookup below still answers; commit()
        // writes synchronously, so the removal is in place before the event is posted.
        mApp.getSharedPreferences(SPManager.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .remove(SPManager.KEY_USER_INFO).commit();
        Map<String, String> data = new HashMap<>();
        data.put("type", "0");
        data.put("text", "你好");
        PluginEventBus.post(new SendMsgDirectlyEvent("u_li", data, true));
        Host.idle();

        // Expects the not_login toast text, and no message or chat after it.
        assertEquals(mApp.getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
        assertTrue(msgs(convWith("u_li").convId).isEmpty());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void syncTotalUnreadCountPostsTheTotalBack() throws Exception {
        IM.getInstance().serverPush(0, "u_li", -1, "一", null);
        IM.getInstance().serverPush(0, "u_client", -1, "二", null);
        IM.getInstance().serverPush(0, "u_client", -1, "三", null);
        Host.idle();
        // Cleared so that the one expected event is the answer to the sync request, not the
        // updates the pushes caused.
        mInbox.events.clear();

        PluginEventBus.post(new SyncTotalUnreadCountEvent());
        Host.idle();
        List<MsgUnreadCountUpdatedEvent> unread = mInbox.of(MsgUnreadCountUpdatedEvent.class);
        assertEquals(1, unread.size());
        // One unread message with u_li plus two with u_client gives 3.
        assertEquals(3, unread.get(0).msgUnreadCount);
    }

    @Test
    public void queryFollowStatusAndSetFollowingAnswerTheHost() throws Exception {
        PluginEventBus.post(new QueryFollowStatusEvent(Arrays.asList("u_client", "u_li")));
        Host.idle();
        Map<String, Boolean> status = mInbox.of(FollowStatusEvent.class).get(0).followStatus;
        // Follow state starts true for u_client and false for u_li.
        assertEquals(Boolean.TRUE, status.get("u_client"));
        assertEquals(Boolean.FALSE, status.get("u_li"));

        PluginEventBus.post(new SetFollowingEvent("u_li", 1));
        Host.idle();
        SetFollowingResponseEvent response = mInbox.of(SetFollowingResponseEvent.class).get(0);
        assertNotNull(response.response);
        // Success carries a response and no error; the last test checks the reverse.
        assertNull(response.e);

        mInbox.events.clear();
        PluginEventBus.post(new QueryFollowStatusEvent(Collections.singletonList("u_li")));
        Host.idle();
        // A new query must see the follow set above.
        assertEquals(Boolean.TRUE, mInbox.of(FollowStatusEvent.class).get(0).followStatus.get("u_li"));
    }

    @Test
    public void followCallsAnswerTheHostWithTheErrorWhenIMHasNoLogin() throws Exception {
        // the host opens IM without a signed-in user: every IM call fails
        PluginEventBus.post(new IMCloseEvent());
        // An empty user id opens IM without a login, so the follow calls below fail.
        PluginEventBus.post(new IMOpenEvent("", 0, null));
        Host.idle();
        mInbox.events.clear();

        PluginEventBus.post(new QueryFollowStatusEvent(Collections.singletonList("u_li")));
        PluginEventBus.post(new SetFollowingEvent("u_li", 1));
        Host.idle();
        FollowStatusEvent status = mInbox.of(FollowStatusEvent.class).get(0);
        // On failure the host still gets an answer event, with the result null and the error set.
        assertNull(status.followStatus);
        assertNotNull(status.e);
        SetFollowingResponseEvent response = mInbox.of(SetFollowingResponseEvent.class).get(0);
        assertNull(response.response);
        assertNotNull(response.e);
    }

    // ---- helpers

    /** Opens the chat as a user does: a tap on its row in the embedded conversation list. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> openChatFromList(String name) throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LinkConversationListFragment()).commitNow();
        Host.idle();
        RecyclerView list = host.findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_list_recycler_view);
        // Laid out with 2000 so that rows exist as children; without a layout pass getChildCount
        // would be 0.
        Screen.layout(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row is clicked when the texts Screen collects from it include the name.
            if (Screen.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
            }
        }
        // The click starts the chat by intent; building that intent's activity class runs the chat
        // as the launch would.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class comes from the intent's class name, hence the unchecked cast.
        ActivityController<? extends Activity> chat = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        Host.idle();
        return chat;
    }

    private static String houseCard() {
        // Content of an online-viewing request as these tests push it: a JSON house card.
        return "{\"houseName\":\"东城花园 2室1厅\",\"houseCode\":\"H1\",\"area\":88.5,\"price_text\":\"520万\"}";
    }

    private static long chatConvId(Intent chat) {
        // 0 when the extra is missing.
        return chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0L);
    }

    private static boolean loggedByIM(String text) {
        // Looks only at logs under tag IM; a substring match is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IM")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for an exact text over the whole view tree; returns the first match or
     * null.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> Object call(ImCall<T> imCall) throws Exception {
        // A one-element array lets the anonymous callback store the result: the response, or the
        // IMException.
        final Object[] box = new Object[1];
        imCall.run(new CallBackListener<T>() {
            @Override
            public void onResponse(T t) {
                box[0] = t;
            }

            @Override
            public void onError(IMException e) {
                box[0] = e;
            }
        });
        // The callback is expected to have run by the end of Host.idle(); if it has not, null is
        // returned.
        Host.idle();
        return box[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(ImCall<T> imCall) throws Exception {
        Object result = call(imCall);
        // An error is rethrown so that a failing IM call fails the test.
        if (result instanceof IMException) {
            throw (IMException) result;
        }
        return (T) result;
    }

    private static List<ConvBean> convList() throws Exception {
        return get(new ImCall<List<ConvBean>>() {
            @Override
            public void run(CallBackListener<List<ConvBean>> cb) {
                IM.getInstance().fetchConvList(cb);
            }
        });
    }

    private static ConvBean conv(final long convId) throws Exception {
        return get(new ImCall<ConvBean>() {
            @Override
            public void run(CallBackListener<ConvBean> cb) {
                IM.getInstance().fetchConvDetail(convId, cb);
            }
        });
    }

    private static ConvBean convWith(final String ucid) throws Exception {
        ConvBean conv = get(new ImCall<ConvBean>() {
            @Override
            public void run(CallBackListener<ConvBean> cb) {
                IM.getInstance().queryConvByUserId(ucid, cb);
            }
        });
        assertNotNull("no conversation with " + ucid, conv);
        return conv;
    }

    private static List<Msg> msgs(final long convId) throws Exception {
        return get(new ImCall<List<Msg>>() {
            @Override
            public void run(CallBackListener<List<Msg>> cb) {
                IM.getInstance().fetchConvMsgList(convId, cb);
            }
        });
    }

    private static ShortUserInfo user(final String ucid) throws Exception {
        List<ShortUserInfo> users = get(new ImCall<List<ShortUserInfo>>() {
            @Override
            public void run(CallBackListener<List<ShortUserInfo>> cb) {
                IM.getInstance().queryUsers(Collections.singletonList(ucid), cb);
            }
        });
        // Expects at least one user back; only the first is used.
        assertFalse(users.isEmpty());
        return users.get(0);
    }

    private int lastUnreadTotal() {
        List<MsgUnreadCountUpdatedEvent> unread = mInbox.of(MsgUnreadCountUpdatedEvent.class);
        // The latest event counts; with none posted, get(-1) throws.
        return unread.get(unread.size() - 1).msgUnreadCount;
    }
}
