/*
 * Opens ChatImageBrowseActivity with extras made by its own buildIntentExtras and checks the page
 * counter. The counter must start at the given index and follow the pager. Three beans carrying
 * only origImgUrl are built. ScreenDriver.open launches the intent, and findPager searches the
 * imageBrowser view for its ViewPager instead of relying on where the pager sits in it.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own image browser, with the extras its buildIntentExtras makes. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageBrowseActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void opensAtTheTappedImageAndCountsPages() throws Exception {
        List<ChatImageBrowseBean> images = new ArrayList<>();
        for (String url : new String[]{"https://example.com/1.jpg", "https://example.com/2.jpg", "https://example.com/3.jpg"}) {
            ChatImageBrowseBean bean = new ChatImageBrowseBean();
            bean.origImgUrl = url;
            images.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatImageBrowseActivity.class);
        // Index 1 is zero-based, meaning the second of three, so the counter must read "2" and the
        // total "/3".
        intent.putExtras(ChatImageBrowseActivity.buildIntentExtras(images, 1));
        Activity browser = open(intent);
        TextView index = browser.findViewById(R.id.tv_index);
        assertEquals("2", index.getText().toString());
        assertEquals("/3", ((TextView) browser.findViewById(R.id.tv_number)).getText().toString());

        ViewPager pager = findPager(browser.findViewById(R.id.imageBrowser));
        // Moving to index 2 must change the counter to "3", which shows it follows page changes
        // and not only the start index.
        pager.setCurrentItem(2);
        Host.idle();
        assertEquals("3", index.getText().toString());
    }

    /**
     * Depth-first search that returns the first ViewPager found, or null. The root must be a
     * ViewPager or a ViewGroup, or the cast throws. Only ViewGroup children are descended into.
     */
    private static ViewPager findPager(android.view.View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
