/*
 * Exercises IMRouterActivity, which the host starts with an id string and a data bundle. route
 * launches the router, checks that it finishes at once, and returns the Intent it started, or
 * null. open then builds that screen from the Intent and checks that it stays open. Each test
 * covers one group of ids (chat detail, screens with and without data, the QR join, the message
 * prompt, ids with no screen) and asserts the target class and how data becomes extras. Screens
 * built by open are kept in mOpened so tearDown can take them down before Host.stop.
 */
package com.cydetec.fjh.im.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailFragment;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.MsgScreenPromptActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host starts plug-in screens through IMRouterActivity with an "id" and a "data" bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class IMRouterActivityTest {

    private Application mApp;
    /**
     * Controllers of every screen opened by open, in order; tearDown walks this list so no screen
     * outlives its test.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are paused, stopped and destroyed before Host.stop, so their teardown still runs
        // while the host is started.
        for (ActivityController<?> controller : mOpened) {
            controller.pause().stop().destroy();
        }
        Host.stop();
    }

    @Test
    public void chatDetailOpensTheChatByConvIdUserIdOrCurrentConv() throws Exception {
        // A server push from u_li creates the conversation whose convId the first case routes by.
        Msg msg = IM.getInstance().serverPush(0, "u_li", -1, "在吗", null);
        Bundle data = new Bundle();
        data.putLong("convId", msg.getConvId());
        data.putString("userId", "u_client");
        // convId and userId are both given, and userId names another user, yet the started chat
        // carries the pushed convId.
        Intent chat = route("ChatDetailActivity", data);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(msg.getConvId(), chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0));
        open(chat);
        // Opening the chat records its convId in ChatDetailActivity.sCurrentConvId.
        assertEquals(msg.getConvId(), ChatDetailActivity.sCurrentConvId);

        data = new Bundle();
        data.putString("userId", "u_client");
        // bizSrc is passed through unchanged as the chat's source extra.
        data.putString("bizSrc", "{\"port\":\"host_card\"}");
        chat = route("ChatDetailActivity", data);
        assertEquals("u_client", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
        assertEquals("{\"port\":\"host_card\"}", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_SRC));

        data = new Bundle();
        // isCurrentConv alone is enough to route; it becomes the send-to-current-conversation
        // flag.
        data.putBoolean("isCurrentConv", true);
        chat = route("ChatDetailActivity", data);
        assertTrue(chat.getBooleanExtra(ChatFragmentExtrasBuilder.EXTRA_SEND_TO_CURRENT_CONV, false));

        // no conversation named: nothing opens
        assertNull(route("ChatDetailActivity", new Bundle()));
    }

    @Test
    public void chatDetailSharesTheMessageItsTypeNames() throws Exception {
        // a text shared to a user is sent once the chat with that user is open
        Bundle data = new Bundle();
        data.putString("userId", "u_client");
        // Type -1 takes the data string as the message text as it stands, without parsing.
        data.putInt("type", -1);
        data.putString("data", "这套房您看看");
        open(route("ChatDetailActivity", data));
        // msgsWith reads the conversation back from IM; exactly one message means the share was
        // sent once.
        List<Msg> sent = msgsWith("u_client");
        assertEquals(1, sent.size());
        assertEquals(-1, sent.get(0).getMsgType());
        assertEquals("这套房您看看", sent.get(0).getMsgContent());

        // each type's data is read into the message the chat sends
        Object[][] cases = {
                {105, "自动回复", -1, "自动回复"},
                {99, "{\"title\":\"房源\",\"url\":\"https://example.com/h\"}", 99, "https://example.com/h"},
                {310, "{\"title\":\"公众号文章\",\"url\":\"https://example.com/a\",\"images\":[\"https://example.com/a.jpg\"]}",
                        99, "https://example.com/a.jpg"},
                {-6, "{\"name\":\"合同.pdf\"}", -6, "合同.pdf"},
                {5, "{\"title\":\"周六看房\"}", 5, "周六看房"},
                {6, "{\"projectName\":\"新楼盘\"}", 6, "新楼盘"},
                {7, "{\"communityTitle\":\"东城花园\"}", 7, "东城花园"},
                {2, "{\"houseName\":\"东城两居\"}", 2, "东城两居"},
                {3, "{\"houseName\":\"东城三居\"}", 3, "东城三居"},
                {1, "{\"houseName\":\"东城一居\"}", 1, "东城一居"},
                {122, "{\"convId\":20001,\"sign\":\"share-20001\"}", 122, "share-20001"},
        };
        // Each row gives the type in, the data in, the expected message type and a substring of
        // the content. Two types change: 105 becomes -1 with its text, and 310 becomes 99 with the
        // article's first image URL. The others keep their type, and the content holds one named
        // field, such as houseName for 1, 2 and 3, or sign for 122.
        for (Object[] c : cases) {
            data = new Bundle();
            data.putLong("convId", 7L);
            data.putInt("type", (Integer) c[0]);
            data.putString("data", (String) c[1]);
            // These chats are never opened: ChatArgumentAnalyser reads the routed extras directly,
            // giving the types and contents the chat would send.
            ChatArgumentAnalyser.ChatInitData init = ChatArgumentAnalyser.analyse(route("ChatDetailActivity", data).getExtras());
            assertEquals("type " + c[0], Arrays.asList((Integer) c[2]), init.mMsgTypes);
            // contains checks only for the named value, whatever else the content holds; the
            // failure message shows the whole content list.
            assertTrue("type " + c[0] + ": " + init.mMsgContents, init.mMsgContents.get(0).contains((String) c[3]));
        }

        // a list of second-hand cards
        data = new Bundle();
        data.putLong("convId", 7L);
        data.putInt("type", 1);
        // With isMsgList the data is a JSON array, one message per element: two cards give two
        // contents, and the second holds 乙.
        data.putBoolean("isMsgList", true);
        data.putString("data", "[{\"houseName\":\"甲\"},{\"houseName\":\"乙\"}]");
        ChatArgumentAnalyser.ChatInitData init = ChatArgumentAnalyser.analyse(route("ChatDetailActivity", data).getExtras());
        assertEquals(2, init.mMsgContents.size());
        assertTrue(init.mMsgContents.get(1).contains("乙"));

        // an image: a local file is sent as that file
        java.io.File image = java.io.File.createTempFile("share", ".jpg");
        // The bundle from the list case is reused, so isMsgList is set back to false. Type -2
        // takes data as a local image path, and the content then holds the file's name.
        data.putInt("type", -2);
        data.putBoolean("isMsgList", false);
        data.putString("data", image.getAbsolutePath());
        init = ChatArgumentAnalyser.analyse(route("ChatDetailActivity", data).getExtras());
        assertEquals(Arrays.asList(-2), init.mMsgTypes);
        assertTrue(init.mMsgContents.get(0).contains(image.getName()));
        // This temp file is deleted as soon as the check is done, unlike the files from image,
        // which wait for deleteOnExit.
        image.delete();
    }

    @Test
    public void screensWithoutDataOpen() throws Exception {
        // These ids need no data. SearchContactActivity maps to TotalSearchActivity, a class named
        // differently from the id.
        Intent contacts = route("ContactsListActivity", new Bundle());
        assertEquals(ContactsListActivity.class.getName(), contacts.getComponent().getClassName());
        open(contacts);

        Intent search = route("SearchContactActivity", new Bundle());
        assertEquals(TotalSearchActivity.class.getName(), search.getComponent().getClassName());
        open(search);
    }

    @Test
    public void screensOpenWithTheirData() throws Exception {
        Bundle data = new Bundle();
        // The gallery gets an array of local paths and index 1, the second picture. The router
        // passes data under the same key and index as the pageIndex extra.
        data.putStringArray("data", new String[]{image("1"), image("2")});
        data.putInt("index", 1);
        Intent gallery = route("GalleryIMActivity", data);
        assertEquals(GalleryIMActivity.class.getName(), gallery.getComponent().getClassName());
        assertArrayEquals(data.getStringArray("data"), gallery.getStringArrayExtra("data"));
        assertEquals(1, gallery.getIntExtra("pageIndex", -1));
        open(gallery);

        AccountCollapseInfo folder = new AccountCollapseInfo();
        folder.key = "service";
        folder.name = "服务号";
        // The folded list takes the extras built by its own buildExtras, wrapped around an
        // AccountCollapseInfo with the key service.
        Intent folded = route("FoldedConversationListActivity",
                FoldedConversationListActivity.buildExtras(new ConvListFoldedAccountBean(folder)));
        assertEquals(FoldedConversationListActivity.class.getName(), folded.getComponent().getClassName());
        open(folded);

        ShortUserInfo li = new ShortUserInfo();
        li.ucid = "u_li";
        li.name = "李娜";
        data = new Bundle();
        // The info list becomes the initial-members extra of the group-creation screen, so u_li is
        // preselected.
        data.putParcelableArrayList("info", new ArrayList<>(Arrays.asList(li)));
        Intent create = route("GroupConvCreateActivity", data);
        assertEquals(CreateGroupConvActivity.class.getName(), create.getComponent().getClassName());
        ArrayList<ShortUserInfo> members = create.getParcelableArrayListExtra(CreateGroupConvFragment.EXTRA_INITIAL_MEMBERS);
        assertEquals("u_li", members.get(0).ucid);
        open(create);

        data = new Bundle();
        data.putString("orgName", "东城店");
        data.putString("orgCode", "org_east");
        Intent org = route("OrgListActivity", data);
        assertEquals(OrgListActivity.class.getName(), org.getComponent().getClassName());
        // orgName is shown as the screen's title, and the list must contain 王芳.
        Activity orgScreen = open(org);
        assertEquals("东城店", ((TextView) orgScreen.findViewById(com.cydetec.sdk.chatui.R.id.base_title_center_title)).getText().toString());
        assertNotNull(findText(orgScreen.getWindow().getDecorView(), "王芳"));

        data = new Bundle();
        data.putString("userId", "acc_news");
        // OfficialAccountsActivity maps to AccountConvDetailActivity, with userId carried as the
        // account ucid.
        Intent account = route("OfficialAccountsActivity", data);
        assertEquals(AccountConvDetailActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("acc_news", account.getStringExtra(AccountConvDetailFragment.EXTRA_ACCOUNT_UCID));
        open(account);
    }

    @Test
    public void groupJoinByQrCodeJoinsAfterConfirmAndOpensTheGroupChat() throws Exception {
        Bundle data = new Bundle();
        // The URL carries share-20001; after the confirm, the chat opens with convId 20001.
        data.putString("qrCodeUrl", "https://example.com/group/join?s=share-20001");
        Intent join = route("GroupJoinByQrCodeActivity", data);
        assertEquals(GroupJoinByQrCodeActivity.class.getName(), join.getComponent().getClassName());
        Activity joinScreen = open(join);

        // Opening the join screen shows a MyAlertDialog at once, and nothing is joined until its
        // OK button, found by the label resource, is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyAlertDialog && dialog.isShowing());
        String ok = mApp.getString(com.cydetec.sdk.chatui.R.string.chatui_group_detail_ok_btn);
        findText(dialog.getWindow().getDecorView(), ok).performClick();
        Host.idle();
        // The chat's Intent is read from the application shadow once Host.idle has run, and the
        // join screen must be finishing by then.
        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(20001L, chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0));
        assertTrue(joinScreen.isFinishing());
    }

    @Test
    public void msgScreenPromptGetsTheBundleAsItsExtras() throws Exception {
        Msg msg = IM.getInstance().serverPush(0, "u_client", 2, "{\"houseName\":\"东城两居\"}", null);
        Host.idle();
        // Anything queued as started so far is dropped, so the route call below sees only the
        // router's own start.
        shadowOf(mApp).clearNextStartedActivities();
        ConvBean conv = new ConvBean();
        conv.convId = msg.getConvId();
        // A single-member conversation with 刘洋, whose name the prompt screen must show.
        conv.convType = 1;
        ShortUserInfo client = new ShortUserInfo();
        client.ucid = "u_client";
        client.name = "刘洋";
        conv.members.add(client);
        Intent prompt = route("MsgScreenPromptActivity", MsgScreenPromptActivity.buildExtras(conv, msg));
        assertEquals(MsgScreenPromptActivity.class.getName(), prompt.getComponent().getClassName());
        // The started Intent carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((prompt.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity screen = open(prompt);
        assertEquals("刘洋", ((TextView) screen.findViewById(com.cydetec.sdk.chatui.R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void idsWithoutAScreenOpenNothingAndCloseTheRouter() throws Exception {
        // Ids with no screen, an unknown id and the empty id all start nothing, and route still
        // asserts that the router finishes for each.
        for (String id : new String[]{"NewPersonalServiceActivity", "ChatRelayListActivity", "NoSuchScreen", ""}) {
            assertNull(id, route(id, new Bundle()));
        }
    }

    // ---- helpers

    /**
     * Starts the router as the host does; checks it closes and returns what it started (null for
     * nothing).
     */
    private Intent route(String id, Bundle data) {
        // The router is started as the host starts it, with the id and data extras.
        Intent intent = new Intent(mApp, IMRouterActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("data", data);
        // setup runs create, start and resume, so the router must already be finishing by this
        // point. It is not added to mOpened.
        ActivityController<IMRouterActivity> router = Robolectric.buildActivity(IMRouterActivity.class, intent).setup();
        assertTrue("router for " + id + " stays open", router.get().isFinishing());
        // getNextStartedActivity removes and returns the oldest queued start, or null when none is
        // queued. Each route therefore sees its own start only if earlier starts were consumed.
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** Opens the started screen and checks it stays open. */
    private Activity open(Intent started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started).setup();
        mOpened.add(controller);
        // isFinishing is checked after Host.idle, so a screen that closes itself while loading
        // also fails.
        Host.idle();
        assertFalse(type.getSimpleName() + " closed at once", controller.get().isFinishing());
        return controller.get();
    }

    /** A local image file (no network in tests). */
    private static String image(String name) throws Exception {
        // An 8 by 8 blank PNG gives the gallery a local file to show.
        java.io.File file = java.io.File.createTempFile("gallery" + name, ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // deleteOnExit removes the file when the JVM ends, not when the test ends.
        file.deleteOnExit();
        return file.getAbsolutePath();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; it returns null
     * when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Msg> msgsWith(final String ucid) throws Exception {
        // A one-slot box written by the callbacks; it holds the ConvBean first and is then reused
        // for the message list.
        final Object[] box = new Object[1];
        IM.getInstance().queryConvByUserId(ucid, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean conv) {
                box[0] = conv;
            }

            @Override
            public void onError(IMException e) {
            }
        });
        // The box is read only after Host.idle. If onError ran or nothing answered, it is still
        // null and the assertion reports no conversation.
        Host.idle();
        assertNotNull("no conversation with " + ucid, box[0]);
        IM.getInstance().fetchConvMsgList(((ConvBean) box[0]).convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> msgs) {
                box[0] = msgs;
            }

            @Override
            public void onError(IMException e) {
            }
        });
        Host.idle();
        @SuppressWarnings("unchecked")
        List<Msg> msgs = (List<Msg>) box[0];
        return msgs;
    }
}
