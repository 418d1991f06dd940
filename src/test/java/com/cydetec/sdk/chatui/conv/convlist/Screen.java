/*
 * Static helpers shared by the conversation list and search tests. The view readers walk the tree
 * depth-first (find, texts) or read one id (text). layout forces a fixed 480 px width so lists
 * create their rows, and the dialog helpers find the ListView inside Robolectric's latest dialog.
 * The remaining helpers call IM.getInstance(), run Host.idle, and then return whatever their
 * callbacks captured. They therefore need Host.start to have run, and they only see results
 * delivered before idle returns.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.IMRouterActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the list and search tests do on screens: read views, tap dialog items, and let the IM
 * server push or create conversations.
 */
public final class Screen {

    private Screen() {
    }

    /** The first view of the given type under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Pre-order depth-first search: the view itself is checked before its children, and the
        // first match in child order wins, so a deep match in an earlier child beats a shallow one
        // in a later child.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the visible TextView with that id under row, or null. */
    public static String text(View row, int id) {
        // Returns null both when the id is absent and when the view is GONE or INVISIBLE, so a
        // hidden badge reads as null; a view with that id that is not a TextView throws
        // ClassCastException.
        TextView view = (TextView) row.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** The non-empty texts of the visible views under view, in tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view prunes its whole subtree, even children that are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels never pad the list used in failure messages.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Measures and lays out the view at 480 x height px, so lists create their rows. */
    public static void layout(View view, int height) {
        // Both specs are EXACTLY, so the view takes 480 x height whatever its layout params ask; a
        // tall height such as 2000 makes a list bind more rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** The labels of the latest dialog's item list. */
    public static List<String> dialogItems() {
        // Relies on the latest dialog holding a ListView; each label is the adapter item's
        // toString.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add(items.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    /** Taps the latest dialog's item with that label. */
    public static void tapDialogItem(String label) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // indexOf picks the first item with that label, so with duplicate labels the earlier one
        // is tapped.
        int position = dialogItems().indexOf(label);
        if (position < 0) {
            throw new AssertionError(label + " not in " + dialogItems());
        }
        // The click passes no view and uses the position as both position and id; idle then lets
        // its effects land before the caller checks them.
        find(dialog.getWindow().getDecorView(), ListView.class).performItemClick(null, position, position);
        Host.idle();
    }

    /** The IM server pushes a text from `from`; a short pause keeps the messages' times apart. */
    public static long push(long convId, String from, String text) throws Exception {
        Thread.sleep(3);
        // Returns the conversation id from serverPush's result, so a caller passing 0 learns which
        // conversation the message went to.
        long id = IM.getInstance().serverPush(convId, from, -1, text, null).getConvId();
        Host.idle();
        return id;
    }

    /** A group of me and the members, created as the group screens create it. */
    public static long createGroup(String... members) throws Exception {
        // A one-element array lets the anonymous callback write the id; it stays 0 if onResponse
        // has not run by the time Host.idle returns.
        final long[] id = new long[1];
        IM.getInstance().createConv(Arrays.asList(members), 2, new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean bean) {
                id[0] = bean.data.convId;
            }

            @Override
            public void onError(IMException e) {
                // An error throws AssertionError from the callback instead of letting the method
                // return 0.
                throw new AssertionError(e);
            }
        });
        Host.idle();
        return id[0];
    }

    /** The host opens a plug-in screen through IMRouterActivity; returns the Activity it started. */
    public static Intent route(String id, Bundle data) throws Exception {
        // The route id and Bundle go in as the "id" and "data" extras; setup runs the router's
        // lifecycle, and the Activity it started is read back from the application shadow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMRouterActivity.class)
                .putExtra("id", id).putExtra("data", data);
        Robolectric.buildActivity(IMRouterActivity.class, intent).setup();
        Host.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The conversation as IM keeps it. */
    public static ConvBean conv(long convId) throws Exception {
        final ConvBean[] bean = new ConvBean[1];
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                bean[0] = convBean;
            }

            @Override
            public void onError(IMException e) {
            }
        });
        Host.idle();
        return bean[0];
    }
}
