/*
 * Drives the contacts book as the host opens it, through the router intent. setUp stores an
 * organisation in the saved login and creates a group before the screen starts, so both appear in
 * the expandable list. expandAll opens every group and lays out the list, row finds the laid-out
 * row that shows a text, tapChild sends an item click for that row, and next takes the Activity
 * each tap started. One test checks every section and where each row leads. The other follows a
 * colleague through the plugin event bus and checks the call and message buttons the row then
 * gets.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cydetec.fjh.bean.AgentInfoVo;
import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.plugin.fjhim.event.SetFollowingEvent;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.contacts.subscription.SubscriptionListActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.convlist.Screen;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The contacts book, opened by the host through IMRouterActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    private ContactsListActivity mActivity;
    private ExpandableListView mList;
    private long mGroupId;

    /** The host's login gives me the organisation 东城店; I am in the group 张伟、李娜、王芳. */
    @Before
    public void setUp() throws Exception {
        Host.start();
        // The login user is read, given org_east and its name, and written back as JSON under
        // KEY_USER_INFO with a synchronous commit. This must happen before the activity is built,
        // so that the screen finds the organisation.
        AgentInfoVo me = SPManager.getInstance().getUserInfo();
        me.orgCode = "org_east";
        me.orgName = "东城店";
        RuntimeEnvironment.getApplication().getSharedPreferences(SPManager.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(SPManager.KEY_USER_INFO, new Gson().toJson(me)).commit();
        // Kept so that the group row's tap can be checked against the conversation id it must
        // open.
        mGroupId = Screen.createGroup("u_li", "u_wang");

        Intent intent = Screen.route("ContactsListActivity", null);
        mActivity = Robolectric.buildActivity(ContactsListActivity.class, intent).setup().get();
        // Lets the screen's IM queries answer before the list is read.
        Host.idle();
        mList = mActivity.findViewById(R.id.expandable_list_view_contacts_list);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /**
     * Groups are expanded one at a time by index. Only the layout afterwards turns the new
     * children into views that Screen.texts and row can see.
     */
    private void expandAll() {
        for (int i = 0; i < mList.getExpandableListAdapter().getGroupCount(); i++) {
            mList.expandGroup(i);
        }
        Screen.layout(mList, 3000);
    }

    /** The list row showing text. */
    private View row(String text) {
        // Lays the list out again first, because a tap or an expansion may have changed which rows
        // exist. Only rows laid out within the 3000 px height are searched.
        Screen.layout(mList, 3000);
        for (int i = 0; i < mList.getChildCount(); i++) {
            if (Screen.texts(mList.getChildAt(i)).contains(text)) {
                return mList.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Screen.texts(mList));
    }

    private void tapChild(String text) {
        View row = row(text);
        // The list's child listener reacts to an item click, not a view click. The flat position
        // comes from the row view itself, and the id is passed as 0.
        mList.performItemClick(row, mList.getPositionForView(row), 0);
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsOrgSubscriptionsFollowingAndGroupsAndOpensEach() throws Exception {
        expandAll();
        // Headers and rows in order: the org row, subscriptions, following, then each group title
        // followed by its children, including the empty colleagues placeholder.
        assertEquals(Arrays.asList("东城店", "我的组织", "订阅号", "我的关注", "客户", "刘洋", "同事", "暂无同事",
                "我的群聊", "我的群聊", "张伟、李娜、王芳"), Screen.texts(mList));
        // The client contact gets no call button.
        assertEquals(View.GONE, row("刘洋").findViewById(R.id.chatui_ib_contacts_call_phone).getVisibility());

        // The org and subscription rows answer clicks on their inner item layout, not on the list
        // row itself.
        row("东城店").findViewById(R.id.chatui_ll_contacts_org_item).performClick();
        Intent org = next();
        assertEquals(OrgListActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("org_east", org.getStringExtra("com.cydetec.sdk.chatui.contacts.org.orgcode"));

        row("订阅号").findViewById(R.id.chatui_ll_contacts_org_item).performClick();
        assertEquals(SubscriptionListActivity.class.getName(), next().getComponent().getClassName());

        tapChild("张伟、李娜、王芳");
        Intent chat = next();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mGroupId, chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0));

        tapChild("刘洋");
        Intent profile = next();
        // Tapping a client opens the host's profile with a VIEW intent. Its data host is agent and
        // its id extra is the client's user id.
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("agent", profile.getData().getHost());
        assertEquals("u_client", profile.getStringExtra("id"));

        mActivity.findViewById(R.id.chatui_btn_contacts_search_contacts).performClick();
        assertEquals(TotalSearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aColleagueTheHostFollowsGetsCallAndChatButtons() throws Exception {
        // Posts the following event for u_li with 1, then idles so the screen handles it. That
        // colleague then appears in the list, shown with the organisation name.
        PluginEventBus.post(new SetFollowingEvent("u_li", 1));
        Host.idle();
        expandAll();
        View li = row("李娜");
        assertTrue(Screen.texts(li).contains("东城店"));

        // The call button dials the colleague's number, and the message button opens the single
        // chat by user id.
        li.findViewById(R.id.chatui_ib_contacts_call_phone).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getData().toString());

        li.findViewById(R.id.chatui_ib_contacts_send_msg).performClick();
        Intent chat = next();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u_li", chat.getStringExtra(ChatFragmentExtrasBuilder.EXTRA_USER_ID));
    }
}
