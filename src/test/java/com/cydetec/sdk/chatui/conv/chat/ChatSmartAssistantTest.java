/*
 * Checks suggested answers that arrive as a type-804 push carrying JSON with an answer list. The
 * push is made before the chat is opened by user id, so the suggestions are already in the
 * history. Tapping an answer while the input is empty fills the input directly. When text is
 * already typed, a confirmation dialog appears, and the input is replaced only after its confirm
 * button is pressed. The controller is kept in a field so tearDown can destroy the activity before
 * Host stops.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The smart assistant's suggested answers in the chat with the client 刘洋.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSmartAssistantTest {

    private ActivityController<ChatDetailActivity> mController;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        // Skips the lifecycle calls when no test built an activity.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        Host.stop();
    }

    /**
     * Clicks the parent of the first view showing the text, because the click is handled by the
     * container around the label. Throws IndexOutOfBoundsException if nothing shows the text.
     */
    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    @Test
    public void answerFillsInputAndReplacesTypedTextOnlyAfterConfirm() throws Exception {
        IM.getInstance().serverPush(0, "u_client", 804, "{\"msg_id\":7,\"type\":\"price\",\"answer\":["
                + "{\"id\":\"a1\",\"type\":-1,\"payload\":\"总价350万，可谈\"},"
                + "{\"id\":\"a2\",\"type\":-1,\"payload\":\"周末可以看房\"}]}", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtras(ChatDetailActivity.buildExtras().userId("u_client").get());
        mController = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        ChatDetailActivity activity = mController.get();
        // Lets the history load, so the suggested answers are drawn in the list before they are
        // tapped.
        Host.idle();
        View list = activity.findViewById(R.id.chat_list_view);
        EditText input = activity.findViewById(R.id.edit_input_message);

        tapText(list, "总价350万，可谈");
        assertEquals("总价350万，可谈", input.getText().toString());

        input.setText("您好");
        tapText(list, "周末可以看房");
        Host.idle();
        // With text already typed, the tap alone leaves the input unchanged.
        assertEquals("您好", input.getText().toString());
        // Pressing the dialog button labelled with the sure string is what replaces the typed text
        // with the answer.
        ChatCardsTest.clickDialogButton(activity.getString(R.string.sure));
        assertEquals("周末可以看房", input.getText().toString());
    }
}
