/*
 * Checks the chat's "+" panel in three phases. It shows built-in items while the conv/menu/get
 * stub returns nothing. It shows the response's items once ChatFunctionCache holds an entry for
 * the conversation. It keeps those items when the server later returns nothing. Each phase opens
 * and destroys its own screen. The singleton cache is cleared by newProcess before and after each
 * test, so no entries carry over between tests. panel and newProcess are static and reused by
 * ChatPhotoTest.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The "+" panel shows the SDK's items until the business server's menu (conv/menu/get) is
 * cached for the conversation; from the next entry on it shows the server's items.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFunctionPanelTest {

    /**
     * The setData calls below key this path either by the conversation id as text or by "*".
     */
    private static final String MENU = "conv/menu/get";

    @Before
    public void setUp() throws Exception {
        // Cleared before Host.start so the first screen never meets a previous test's cached menu.
        newProcess();
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
        newProcess();
    }

    @Test
    public void defaultItemsUntilTheServerMenuIsCached() throws Exception {
        // A null response for every conversation, so the first entry must fall back to the
        // built-in items.
        Host.server().setData(MENU, "*", null);
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        // The id is known only after the screen has resolved the chat with u_li. It is then reused
        // to key the stub and to reopen the chat by convId.
        long convId = ChatDetailActivity.sCurrentConvId;
        assertEquals("no menu from the server", Arrays.asList("照片", "拍照", "扫一扫"), panel(chat));
        chat.controller.pause().stop().destroy();

        // Stubbed for this conversation only, with two items whose text fields are the labels the
        // panel must show.
        Host.server().setData(MENU, String.valueOf(convId), "{\"key\": \"k1\", \"updateInterval\": 300,"
                + " \"funcList\": [{\"funcType\": 1, \"businessType\": 1, \"text\": \"相册\"},"
                + " {\"funcType\": 9, \"businessType\": 2, \"text\": \"网页\", \"url\": \"https://example.com/tool\"}]}");
        chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        // The menu arrives asynchronously, so the panel is read only after the cache holds the
        // entry for convId.
        awaitCached(convId);
        assertEquals("the server's items", Arrays.asList("相册", "网页"), panel(chat));
        File cacheFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), ".FuncCache");
        String stored = new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.ISO_8859_1);
        // The cache file must contain the conversation id followed by "=". Reading as ISO-8859-1
        // decodes any byte, so the check cannot fail on decoding.
        assertTrue(stored, stored.contains(convId + "="));
        chat.controller.pause().stop().destroy();

        // The server returns nothing again, so the items on this entry can only come from the
        // cache.
        Host.server().setData(MENU, String.valueOf(convId), null);
        chat = ChatScreen.open(ChatDetailActivity.buildExtras().convId(convId).get());
        assertEquals("kept from the cache", Arrays.asList("相册", "网页"), panel(chat));
    }

    /** Opens the "+" panel and returns the item names it shows. */
    static List<String> panel(ChatScreen chat) throws Exception {
        // Idles after the tap so the panel is laid out before it is read. The visibility checked
        // is that of the RecyclerView's parent container, not of the list itself.
        chat.activity.findViewById(R.id.btn_chat_more_function).performClick();
        Host.idle();
        RecyclerView items = chat.activity.findViewById(R.id.chatui_more_function_layout);
        assertNotNull(items);
        assertEquals(View.VISIBLE, ((View) items.getParent()).getVisibility());
        return ChatScreen.texts(items);
    }

    private static void awaitCached(long convId) throws Exception {
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds, then returns without
        // failing. If the entry never arrives, the panel assertion that follows is what fails.
        for (int i = 0; i < 250 && ChatFunctionCache.get().get(String.valueOf(convId)) == null; i++) {
            Thread.sleep(20);
            Host.idle();
        }
    }

    /**
     * The cache is process-wide; each test starts and ends as a fresh process so that no other
     * test's entries are met.
     */
    static void newProcess() throws Exception {
        // Nulls the static mInstance field by reflection. The name must match ChatFunctionCache's
        // field, or getDeclaredField throws NoSuchFieldException and setUp fails.
        Field instance = ChatFunctionCache.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
