/*
 * Drives the plug-in's routes end to end on a started Host. Two routes are opened through Router
 * and must start the account screen and the contacts screen, and those screens must stay up once
 * built from the recorded intents. The other tests call ChatUiSdk's message-click and jump
 * dependencies and check the intents they start: host views by URI, the host's plug-in router with
 * a bundle, or the plug-in's own chat. Each started intent is popped from Robolectric's record
 * with getNextStartedActivity, so asserts read them in the order they were started.
 */
package com.cydetec.fjh.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.plugin.fjhim.event.SendMsgDirectlyEvent;
import com.cydetec.router2.Router;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailFragment;
import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plug-in's routes: the two that IMBus serves through the route table, and the ones the
 * plug-in sends out to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class IMBusTest {

    private Application mApp;
    /**
     * The activity every navigation and jump starts from.
     */
    private FragmentActivity mScreen;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        Host.start();
        mScreen = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void accountDetailRouteOpensTheAccountScreen() throws Exception {
        Router.create(ModuleUri.IM.URL_ACCOUNT_DETAIL)
                .with(ModuleUri.IM.PARAMS_ACCOUNT_UCID, "acc_news").navigate(mScreen);
        Intent account = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AccountConvDetailActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("acc_news", account.getStringExtra(AccountConvDetailFragment.EXTRA_ACCOUNT_UCID));
        // Building the activity from the recorded intent runs it through create, start and resume.
        // Host.idle lets its asynchronous load finish before the title is looked up.
        ActivityController<AccountConvDetailActivity> screen =
                Robolectric.buildActivity(AccountConvDetailActivity.class, account).setup();
        Host.idle();
        assertFalse(screen.get().isFinishing());
        assertNotNull(findText(screen.get().getWindow().getDecorView(), "楼市资讯"));
        // The screen is taken through its lifecycle to the end here, so Host.stop doesn't find it
        // still open.
        screen.pause().stop().destroy();

        // the ucid may also come in the URL's query
        Router.create(ModuleUri.IM.URL_ACCOUNT_DETAIL + "?" + ModuleUri.IM.PARAMS_ACCOUNT_UCID + "=acc_system")
                .navigate(mScreen);
        // Here the ucid comes from the query string, not a with() parameter, and still lands in
        // EXTRA_ACCOUNT_UCID.
        assertEquals("acc_system", shadowOf(mApp).getNextStartedActivity()
                .getStringExtra(AccountConvDetailFragment.EXTRA_ACCOUNT_UCID));
    }

    @Test
    public void workmateContactsRouteOpensTheContacts() throws Exception {
        Router.create(ModuleUri.IM.URL_WORKMATE_CONTACT).navigate(mScreen);
        Intent contacts = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ContactsListActivity.class.getName(), contacts.getComponent().getClassName());
        ActivityController<ContactsListActivity> screen =
                Robolectric.buildActivity(ContactsListActivity.class, contacts).setup();
        Host.idle();
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void cardClicksLeaveForTheHost() throws Exception {
        // a link card: the host's web screen (ACTION_VIEW of its URL)
        Map<String, String> data = new HashMap<>();
        data.put("type", "1");
        data.put("url", "https://example.com/house/1");
        data.put("urlShareTitle", "东城两居");
        // Posting a SendMsgDirectlyEvent makes the plug-in send a type-1 card with a url to u_li.
        // After idle the conversation exists and the card is the first message fetched.
        PluginEventBus.post(new SendMsgDirectlyEvent("u_li", data, false));
        Host.idle();
        ConvBean conv = convWith("u_li");
        Msg card = msgs(conv.convId).get(0);
        ChatUiSdk.getChatMsgOperationDependency().onMsgClick(mScreen, conv, card, new View(mScreen));
        Intent web = shadowOf(mApp).getNextStartedActivity();
        // For a link card the click starts ACTION_VIEW with the card's url as the data.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/house/1"), web.getData());

        // a new-house card: the host's plug-in router, with the peer and the card
        Msg newHouse = IM.getInstance().serverPush(0, "u_li", 6,
                "{\"projectName\":\"新楼盘\",\"schemeUrl\":\"https://example.com/nh\",\"fromType\":2}", null);
        // A type-6 card pushed from the server, to be clicked like the link card above.
        Host.idle();
        ChatUiSdk.getChatMsgOperationDependency().onMsgClick(mScreen, convWith("u_li"), newHouse, new View(mScreen));
        Intent host = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.cydetec.plugin.fjhim.IMPluginRouterActivity", host.getComponent().getClassName());
        assertEquals("NewHouseCardClinkIntent", host.getStringExtra("id"));
        // The card's fields are copied into the data bundle under other keys: the peer becomes id,
        // schemeUrl becomes url, fromType 2 becomes the int type 2, and projectName becomes name.
        Bundle card6 = host.getBundleExtra("data");
        assertEquals("u_li", card6.getString("id"));
        assertEquals("https://example.com/nh", card6.getString("url"));
        assertEquals(2, card6.getInt("type"));
        assertEquals("新楼盘", card6.getString("name"));
    }

    @Test
    public void profileAndSystemAccountJumpsLeaveForTheHost() throws Exception {
        // a person's profile is the host's agent screen; an account's is the plug-in's own
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mScreen, "u_li", 1);
        // With 1 for u_li the jump goes to ACTION_VIEW of the platform's user-detail URI, with the
        // id in PARAMS_USERID. With 3 for acc_news it goes to AccountConvDetailActivity.
        Intent agent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agent.getAction());
        assertEquals(Uri.parse(ModuleUri.Platform.URL_USER_DETAIL), agent.getData());
        assertEquals("u_li", agent.getStringExtra(ModuleUri.Platform.PARAMS_USERID));
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mScreen, "acc_news", 3);
        assertEquals(AccountConvDetailActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // a house-feed system account: its unread is cleared and the host's feed opens
        Msg notice = IM.getInstance().serverPush(0, "acc_system", -1, "楼盘有新动态", null);
        Host.idle();
        AccountInfo feed = new AccountInfo();
        feed.accountId = "FANG_FANGYUAN";
        // The account id FANG_FANGYUAN is what takes this jump to the host's feed. The
        // conversation id of the pushed notice is passed so its unread count can be cleared.
        ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(mScreen, feed, "楼盘动态", notice.getConvId());
        // Clearing the unread count runs asynchronously, so the count is read only after idle.
        Host.idle();
        Intent dynamic = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dynamic.getAction());
        assertEquals(ModuleUri.SCHEME, dynamic.getData().getScheme());
        assertEquals("/resblock/dynamic", dynamic.getData().getPath());
        // The push with type -1 gave the conversation an unread message, so 0 here shows that the
        // jump cleared it.
        assertEquals(0, convWith("acc_system").unReadCount);
    }

    @Test
    public void chatJumpStartsThePluginChatThroughTheFramework() throws Exception {
        Bundle extras = ChatFragment.buildIntentExtras().userId("u_client").get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mScreen, extras);
        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u_client", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
        // The chat is started with FLAG_ACTIVITY_NEW_TASK set, whatever context the jump is given.
        assertTrue((chat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- helpers

    private static View findText(View view, String text) {
        // Searches depth-first, in child order, and returns the first TextView whose whole text
        // equals the given text. It returns null if there is none.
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

    private static ConvBean convWith(String ucid) throws Exception {
        // The one-element array carries the callback's result out of the anonymous class, whose
        // captured locals must be effectively final.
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
        // The query answers through the IM thread, so the callback has run only after idle.
        Host.idle();
        // onError ignores the exception, so a failed query shows up as this assertion failure.
        assertNotNull("no conversation with " + ucid, box[0]);
        return (ConvBean) box[0];
    }

    @SuppressWarnings("unchecked")
    private static List<Msg> msgs(long convId) throws Exception {
        final Object[] box = new Object[1];
        IM.getInstance().fetchConvMsgList(convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> msgs) {
                box[0] = msgs;
            }

            @Override
            public void onError(IMException e) {
            }
        });
        Host.idle();
        // No assertion here: if the callback never ran, or onError was called, this returns null.
        return (List<Msg>) box[0];
    }
}
