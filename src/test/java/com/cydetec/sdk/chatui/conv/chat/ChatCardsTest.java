/*
 * Drives the chat screen with user u_li under Robolectric and checks how pushed messages render as
 * cards and what tapping them does. Each test first pushes one message from u_li through
 * IM.getInstance().serverPush, then opens the screen with openChatWithLi, so the message is
 * already row 0. bubble then finds that row's content view. Each tap is checked by the next
 * activity the application started, by the dialog the card raised, or by the conversation data
 * read back with fetchConvDetail. bubble and clickDialogButton are package-visible and reused by
 * ChatLinksTest.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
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

/**
 * Message cards in the chat with 李娜: taps, the group invitation, the universal card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCardsTest {

    /**
     * Held so tearDown can take the activity through pause, stop and destroy. It stays null if a
     * test fails before the chat is opened, which is what the null check in tearDown guards.
     */
    private ActivityController<ChatDetailActivity> mController;
    private ChatDetailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        Host.stop();
    }

    /**
     * Opens the chat by user id rather than by conversation id, so the screen resolves the
     * conversation with u_li itself. setup() brings the activity to resumed, and Host.idle()
     * follows so rows loaded after start are in the list before a test reads it.
     */
    private void openChatWithLi() throws Exception {
        Bundle extras = ChatDetailActivity.buildExtras().userId("u_li").get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtras(extras);
        mController = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        mActivity = mController.get();
        Host.idle();
    }

    /** The bubble of the visible row at position: the view after the card-type label. */
    static View bubble(ListView list, int position) {
        // getChildAt indexes the laid-out children, not adapter positions, so the position is
        // shifted by the first visible one. With first visible 0, position 0 is child 0. A row
        // that is off screen gives null here and the chain throws.
        View type = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.tv_chatui_chat_card_type);
        ViewGroup parent = (ViewGroup) type.getParent();
        // The bubble is taken to be the card-type label's next sibling in the same parent. A row
        // without that label makes findViewById return null and the getParent call throws.
        return parent.getChildAt(parent.indexOfChild(type) + 1);
    }

    private View bubble(int position) {
        return bubble((ListView) mActivity.findViewById(R.id.chat_list_view), position);
    }

    /** Clicks the dialog's button showing text. */
    static void clickDialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view in the latest dialog's window whose text matches. Only Buttons among
        // them are clicked, so a message TextView with the same words is never tapped. If several
        // buttons match, each one is clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
    }

    private Intent nextStarted() {
        // Each call consumes one started intent, so consecutive calls return successive activity
        // starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tappingUrlCardOpensItsPage() throws Exception {
        // Pushed before the chat is opened, so the screen loads it as row 0.
        IM.getInstance().serverPush(0, "u_li", 99, "{\"title\":\"南城二居\",\"url\":\"https://example.com/house/1\"}", null);
        openChatWithLi();

        bubble(0).performClick();

        // The tap must start an ACTION_VIEW intent whose data is exactly the url field of the
        // pushed JSON.
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/house/1", web.getDataString());
    }

    @Test
    public void joiningFromInvitationCardMakesMeMemberAndOpensGroup() throws Exception {
        // Invitation to conversation 20001. The membership check and the sCurrentConvId assertion
        // below both depend on that id.
        IM.getInstance().serverPush(0, "u_li", 122, "{\"convId\":20001,\"shareUcid\":\"u_li\",\"ts\":1700000000000,"
                + "\"sign\":\"share-20001\",\"name\":\"东城店周报\",\"desc\":\"[群邀请]\",\"content\":\"李娜、王芳\"}", null);
        openChatWithLi();
        View card = bubble(0);
        assertEquals("东城店周报", ((TextView) card.findViewById(R.id.group_invitation_name)).getText().toString());

        // The tap raises a confirm dialog. The idle before the click lets the dialog exist, and
        // the idle after it lets the join and the switch to the group finish.
        card.performClick();
        Host.idle();
        clickDialogButton(mActivity.getString(R.string.chatui_group_detail_ok_btn));
        Host.idle();

        // Membership is read from the SDK, not the screen. The same activity must now show the
        // group: the title reads the group's name followed by "(3)", and sCurrentConvId has moved
        // from the chat with u_li to 20001.
        assertTrue(isMember(20001));
        TextView title = mActivity.findViewById(R.id.base_title_center_title);
        assertEquals("东城店周报(3)", title.getText().toString());
        assertEquals(20001, ChatDetailActivity.sCurrentConvId);
    }

    @Test
    public void universalCardShowsServerCardAndButtonOpensAction() throws Exception {
        // Only a scheme is pushed. The title, summary and button text are not in this JSON, so the
        // test idles after finding the bubble, before reading them.
        IM.getInstance().serverPush(0, "u_li", 330, "{\"scheme\":\"cydetec://ljim/card/visit\"}", null);
        openChatWithLi();
        View card = bubble(0);
        Host.idle();

        assertEquals("带看确认", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("周六 10:00", ((TextView) card.findViewById(R.id.tv_summary)).getText().toString());
        TextView button = card.findViewById(R.id.tv_action_1);
        assertEquals("确认", button.getText().toString());
        // The action button must start an activity whose data is the expected deep link.
        button.performClick();
        Host.idle();

        Intent action = nextStarted();
        assertEquals("cydetec://house/visit/confirm?id=1", action.getDataString());
    }

    /**
     * The listener writes into a one-element array because an anonymous class can only capture
     * effectively final locals. The value is read after Host.idle(). If the callback has not run,
     * or onError fires, the method returns false.
     */
    private boolean isMember(long convId) throws Exception {
        final boolean[] member = {false};
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean conv) {
                for (ShortUserInfo user : conv.members) {
                    // OR-accumulating keeps true once any member matches Host.ME. An empty member
                    // list leaves false.
                    member[0] |= Host.ME.equals(user.ucid);
                }
            }

            @Override
            public void onError(IMException e) {
            }
        });
        Host.idle();
        return member[0];
    }
}
