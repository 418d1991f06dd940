/*
 * Wraps a Robolectric-built ChatDetailActivity so tests read it the way a user sees it. open
 * builds the activity from the given extras and runs Host.idle, so the IM work posted during setup
 * has finished before any assertion. The view readers (title, input, list, rows) all go through
 * the live activity. row renders one adapter item off-screen at a fixed width, so its children
 * have real sizes and visibility. The static helpers make IM's callback APIs blocking: each stores
 * the response in an AtomicReference, idles Host and returns it, and an onError becomes a failing
 * AssertionError.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The chat screen as the tests drive it: opened with the extras the program builds, read through
 * what its rows show.
 */
final class ChatScreen {

    /**
     * Kept so tests can drive the lifecycle (pause, stop, destroy) of the same instance that
     * activity points at.
     */
    final ActivityController<ChatDetailActivity> controller;
    final ChatDetailActivity activity;

    private ChatScreen(ActivityController<ChatDetailActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static ChatScreen open(Bundle extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtras(extras);
        // setup() takes the activity through create, start and resume in one call. The following
        // Host.idle lets the asynchronous loading started there (title, history) finish.
        ChatScreen screen = new ChatScreen(Robolectric.buildActivity(ChatDetailActivity.class, intent).setup());
        Host.idle();
        return screen;
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.base_title_center_title)).getText().toString();
    }

    EditText input() {
        return (EditText) activity.findViewById(R.id.edit_input_message);
    }

    void type(String text) {
        input().setText(text);
    }

    /**
     * The send goes through IM asynchronously, so the idle after the click is what makes the new
     * message appear in the list and the store before the caller looks.
     */
    void send(String text) throws Exception {
        type(text);
        activity.findViewById(R.id.btn_chat_send).performClick();
        Host.idle();
    }

    ListView list() {
        return (ListView) activity.findViewById(R.id.chat_list_view);
    }

    /**
     * Counts adapter items rather than child views, so rows scrolled out of view are included.
     */
    int rowCount() {
        return list().getAdapter().getCount();
    }

    /** The row of the message at position, as the list draws it. */
    View row(int position) {
        ListAdapter adapter = list().getAdapter();
        // A null convertView makes the adapter build a fresh row, so the row read here never
        // shares views with what the list itself shows.
        View row = adapter.getView(position, null, list());
        // Measuring 720 pixels wide exactly with an unspecified height, then laying out to the
        // measured height, gives every child its final size, as on a screen.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());
        return row;
    }

    View lastRow() {
        // Expects at least one row; an empty list asks the adapter for position -1.
        return row(rowCount() - 1);
    }

    /** "right" for my bubble (avatar after it), "left" for a received one, "notice" otherwise. */
    static String side(View row) {
        View container = row.findViewById(R.id.ll_msg_content_row_container);
        // Rows without the bubble container are reported as notices.
        if (container == null) {
            return "notice";
        }
        ViewGroup group = (ViewGroup) container;
        // Only the first child is checked: in a received bubble the avatar comes first, while in
        // one's own bubble it comes after the content.
        return group.getChildAt(0).getId() == R.id.iv_avatar_image ? "left" : "right";
    }

    /** The visible texts of a view, the time stamp left out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning here also skips the children, so a hidden container hides its whole subtree;
        // the timestamp is left out so row texts do not depend on the clock.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.timestamp_text_view) {
            return;
        }
        // Empty TextViews add nothing, so an unset label never shows up as an empty string in the
        // result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static List<Msg> storedMsgs(long convId) throws Exception {
        final AtomicReference<List<Msg>> result = new AtomicReference<>();
        IM.getInstance().fetchConvMsgList(convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> response) {
                result.set(response);
            }

            @Override
            public void onError(IMException e) {
                // Throwing here makes an IM failure fail the test instead of leaving result null.
                throw new AssertionError(e);
            }
        });
        // The callback only runs once Host.idle drains IM's work; reading result before that would
        // give null.
        Host.idle();
        return result.get();
    }

    /** A group of me and the members, as IM creates it; its conversation id. */
    static long createGroup(String... ucids) throws Exception {
        final AtomicReference<ConvCreateBean> created = new AtomicReference<>();
        // The member list names only the other users; createConv adds the current user, so two ids
        // make a three-person group.
        IM.getInstance().createConv(Arrays.asList(ucids), 2, new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean response) {
                created.set(response);
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        });
        Host.idle();
        // Throws a NullPointerException if createConv never answered during the idle.
        return created.get().data.convId;
    }

    /**
     * Used by tests to read stored conversation state such as unReadCount after the screen has
     * acted on it.
     */
    static ConvBean conv(long convId) throws Exception {
        final AtomicReference<ConvBean> result = new AtomicReference<>();
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean response) {
                result.set(response);
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        });
        Host.idle();
        return result.get();
    }
}
