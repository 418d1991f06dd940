/*
 * Helpers that play the user and the host on Robolectric. open builds and resumes the Activity an
 * Intent names, next and openNext follow the Activities the program itself starts, and route
 * builds the host's router Intent; the chat and group helpers chain these. Almost every helper
 * calls Host.idle after acting, so IM answers and follow-up starts are in place before the caller
 * looks. ask turns an IM callback into a return value, and waitUntil polls for slower work. The
 * view helpers find shown text, tap list rows, pick members, press dialog buttons and tap
 * member-grid cells.
 */
package com.cydetec.sdk.chatui.conv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.fjh.im.ui.IMRouterActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests do as the user and the host: start the screens the program starts, open
 * a chat, make a group through the host's route and the create screen.
 */
public final class ScreenDriver {

    private ScreenDriver() {
    }

    /** Creates, starts and resumes the Activity the intent names, then lets IM answer. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The Intent must name an explicit component, because its class name is loaded by
        // reflection. Because the cast is unchecked, a wrong T fails only where the caller uses
        // the result.
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the full create, start and resume sequence, so the screen is visible and
        // ready for taps.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        Host.idle();
        return activity;
    }

    /** The next Activity the program started, or null. */
    public static Intent next() {
        // Removes and returns the oldest Intent in the application's started-activity queue, so
        // each started screen is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next Activity the program started; fails when it started none. */
    public static <T extends Activity> T openNext() throws Exception {
        Intent intent = next();
        // Null means the queue is empty. The failure is reported here rather than as a null
        // pointer inside open.
        if (intent == null) {
            throw new AssertionError("no Activity was started");
        }
        return open(intent);
    }

    /** The host's way in: IMRouterActivity with an "id" and a "data" bundle. */
    public static Intent route(String id, Bundle data) {
        // The id names the route and data carries its arguments. data may be null, as some callers
        // pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMRouterActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("data", data);
        return intent;
    }

    /** The single chat with userId, as the contacts and search screens open it. */
    public static ChatActivity openChatWith(String userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class);
        // The chat is keyed by user id here and by conversation id in openChat; both go through
        // the same extras builder.
        intent.putExtras(ChatFragment.buildIntentExtras().userId(userId).get());
        return open(intent);
    }

    /** The chat of conversation convId, as the conversation list opens it. */
    public static ChatActivity openChat(long convId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class);
        intent.putExtras(ChatFragment.buildIntentExtras().convId(convId).get());
        return open(intent);
    }

    /**
     * The host's "GroupConvCreateActivity" route with the given users, then "create" on the create
     * screen: returns the chat of the new group that the screen opens.
     */
    public static ChatActivity createGroup(String... ucids) throws Exception {
        // Each user is a ShortUserInfo with only ucid set, passed as the info list in the route's
        // data bundle.
        ArrayList<ShortUserInfo> users = new ArrayList<>();
        for (String ucid : ucids) {
            ShortUserInfo user = new ShortUserInfo();
            user.ucid = ucid;
            users.add(user);
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("info", users);
        // Two starts follow: the router starts the create screen, and the create button starts the
        // group chat. The two openNext calls take them in that order.
        open(route("GroupConvCreateActivity", data));
        Activity create = openNext();
        // The title bar's right text button is the create action. Host.idle lets the create
        // request finish before the chat is expected.
        create.findViewById(R.id.base_title_right_text_btn).performClick();
        Host.idle();
        return openNext();
    }

    /** Taps the chat's detail button and opens the detail screen it starts. */
    public static <T extends Activity> T openDetail(ChatActivity chat) throws Exception {
        // The chat's right title image button opens the detail screen; the caller picks its type
        // through T.
        chat.findViewById(R.id.base_title_right_image_btn).performClick();
        return openNext();
    }

    /** An IM call, given the callback to answer. */
    public interface Call<T> {
        /**
         * Receives the callback that ask built and starts one IM request with it.
         */
        void run(CallBackListener<T> callback);
    }

    /** Asks IM as the screens do and waits for the answer. */
    @SuppressWarnings("unchecked")
    public static <T> T ask(Call<T> call) throws Exception {
        // A one-element array holds the answer because the anonymous callback can write only
        // through an effectively final variable. The slot ends up holding either the result or the
        // IMException.
        final Object[] answer = new Object[1];
        call.run(new CallBackListener<T>() {
            @Override
            public void onResponse(T result) {
                answer[0] = result;
            }

            @Override
            public void onError(IMException e) {
                answer[0] = e;
            }
        });
        // The answer is read only after Host.idle. If no callback has run by then, the result is
        // null. An error is rethrown, which fails the test.
        Host.idle();
        if (answer[0] instanceof IMException) {
            throw (IMException) answer[0];
        }
        return (T) answer[0];
    }

    /** Lets the main thread, IM and the image loader work until done says so (at most 15 s). */
    public static void waitUntil(BooleanSupplier done) throws Exception {
        // At most 750 rounds of a 20 ms sleep plus an idle, so 750 × 20 ms = 15 s, stopping as
        // soon as done holds. done is checked once more afterwards, so a timeout fails instead of
        // passing silently.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Host.idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The text of the QR code in bitmap, read with zxing, or null. */
    public static String readQrCode(Bitmap bitmap) {
        // One ARGB int per pixel, width × height in all, read row by row with the width as the
        // stride; this is the layout RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The reader decodes with the TRY_HARDER hint. Any failure, including no code being found,
        // gives null.
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        // A hidden view cuts off its whole subtree, so only visible text is found. The match is
        // exact on the full text, and the search is depth-first in child order, so the first hit
        // in that order wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list (ListView and the like) that shows view. */
    public static void tapListRow(View view) throws Exception {
        View row = view;
        // Climbs from the view to the direct child of the nearest AdapterView ancestor. The view
        // must lie inside one, because the climb has no other stop.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The same position is passed as the row id, and Host.idle lets the click's work finish.
        list.performItemClick(row, list.getPositionForView(row), list.getPositionForView(row));
        Host.idle();
    }

    /** On the create-group screen: types keyword in the search box and ticks the row of name. */
    public static void searchAndPick(Activity create, String keyword, String name) throws Exception {
        ((EditText) create.findViewById(R.id.chatui_group_create_et_search_keyword)).setText(keyword);
        // Idles between typing and picking, so the filtered rows are shown before the name is
        // looked up.
        Host.idle();
        pick(create, name);
    }

    /** On the create-group screen: ticks the shown row of name. */
    public static void pick(Activity create, String name) throws Exception {
        TextView nameView = findText(create.getWindow().getDecorView(), name);
        if (nameView == null) {
            throw new AssertionError(name + " is not shown");
        }
        View row = nameView;
        // findViewById also checks the view itself, so the climb stops at the first ancestor that
        // contains a select box; that ancestor is taken as the row of the name.
        while (row.findViewById(R.id.chatui_group_create_cb_select) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.chatui_group_create_cb_select).performClick();
        Host.idle();
    }

    /** Taps the button of the latest dialog that shows the text of stringRes. */
    public static void tapDialogButton(int stringRes) throws Exception {
        // Only the latest dialog is searched. It must exist, show the text and still be showing;
        // otherwise the test fails with the text it looked for.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = RuntimeEnvironment.getApplication().getString(stringRes);
        TextView button = dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
        if (button == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows " + text);
        }
        button.performClick();
        Host.idle();
    }

    /** Taps the avatar of the member grid's cell at position (members, then "+", then "-"). */
    public static void tapGridCell(Activity detail, int position) {
        RecyclerView grid = detail.findViewById(R.id.chatui_group_rv_group_members);
        // The cell must already be bound by a layout pass, or no holder is found for the position.
        // Positions count the members first, then the add and remove cells.
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        cell.findViewById(R.id.chatui_group_iv_avatar).performClick();
    }
}
