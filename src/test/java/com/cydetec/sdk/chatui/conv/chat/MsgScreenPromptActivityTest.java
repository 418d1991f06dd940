/*
 * Checks the full-screen prompt that a type-2 push with house JSON starts. The test takes the
 * intent the push started and builds the prompt activity from exactly that intent. It then checks
 * the requester's name, the title, the starting countdown, and that back does not dismiss the
 * prompt. It pushes more requests and reads the count of others shown in the prompt line.
 * Responding starts ChatDetailActivity for the first request's conversation and finishes the
 * prompt.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The full-screen prompt for an incoming online-viewing request, as the plug-in starts it on
 * the IM server's push.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgScreenPromptActivityTest {

    /**
     * House details in the shape the type-2 pushes carry: a house code, a title and a scheme link.
     */
    private static final String HOUSE = "{\"houseCode\":\"H1\",\"title\":\"南城二居\",\"schemeUrl\":\"https://example.com/vr\"}";

    private ActivityController<MsgScreenPromptActivity> mController;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        // Responding finishes the prompt, so the lifecycle calls are skipped once the activity is
        // destroyed.
        if (mController != null && !mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
        Host.stop();
    }

    private String text(int id) {
        return ((TextView) mController.get().findViewById(id)).getText().toString();
    }

    @Test
    public void requestPromptCountsOtherRequestsAndRespondOpensChat() throws Exception {
        long convId = IM.getInstance().serverPush(0, "u_client", 2, HOUSE, null).getConvId();
        Host.idle();
        // The push itself started the prompt; the next started intent is that launch.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgScreenPromptActivity.class.getName(), started.getComponent().getClassName());
        mController = Robolectric.buildActivity(MsgScreenPromptActivity.class, started).setup();
        MsgScreenPromptActivity prompt = mController.get();
        Host.idle();

        assertEquals("刘洋", text(R.id.tv_user_name));
        assertEquals(prompt.getString(R.string.chatui_request_online_daikan), text(R.id.tv_title));
        // Read right after setup, before the clock moves.
        assertEquals("00:59", text(R.id.tv_countdown));
        prompt.onBackPressed();
        // Back does not dismiss the prompt; the user has to answer it.
        assertFalse(prompt.isFinishing());

        IM.getInstance().serverPush(0, "u_li", 2, HOUSE, null);
        IM.getInstance().serverPush(0, "u_client", 2, HOUSE, null);
        IM.getInstance().serverPush(0, "u_li", 2, HOUSE, null);
        // After three more requests, one of them from the client already shown, the prompt line is
        // the formatted string with 2.
        Host.idle();
        assertEquals(prompt.getString(R.string.chatui_request_online_daikan_prompt, 2), text(R.id.tv_prompt));

        prompt.findViewById(R.id.ll_response_immediately).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened on the conversation of the first request, the one whose id the first
        // push returned.
        assertEquals(convId, chat.getLongExtra(ChatFragmentExtrasBuilder.EXTRA_CONV_ID, 0));
        assertTrue(prompt.isFinishing());
    }
}
