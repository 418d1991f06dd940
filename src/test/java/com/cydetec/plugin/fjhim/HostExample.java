/*
 * A runnable example rather than a check: it starts the plug-in as the host would, has the server
 * push one message each from u_li and u_client, embeds LinkConversationListFragment in a plain
 * FragmentActivity, and prints the visible texts of the screen as an indented tree. It asserts
 * nothing, and it calls Host.stop itself.
 */
package com.cydetec.plugin.fjhim;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.fragment.LinkConversationListFragment;
import com.cydetec.sdk.IM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does what the host app does (Host.start: its common library, its signed-in user,
 * Entry.create, IMInitEvent and IMOpenEvent), lets the IM server stand-in push two messages, then
 * embeds the conversation list in a host Activity and prints what the screen shows.
 * Run with: mvn test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Host.start();
        IM.getInstance().serverPush(0, "u_li", -1, "今天下午三点看房", null);
        IM.getInstance().serverPush(0, "u_client", -1, "房子还在吗？", null);

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LinkConversationListFragment()).commitNow();
        Host.idle();

        System.out.println("=== conversation list ===");
        print(host.findViewById(android.R.id.content), "");
        Host.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty TextViews are printed, each indented two spaces more than its parent
        // group.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
