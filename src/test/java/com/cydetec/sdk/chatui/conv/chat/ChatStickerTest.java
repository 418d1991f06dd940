/*
 * Opens a single chat, opens the emoticon panel and reads the sticker pager. The pager's pages are
 * grids whose items are read through their adapter. Tapping a grid item sends a sticker message;
 * the test then checks the stored message's type and its JSON content, and that a row appears on
 * one's own side. The GIF is loaded asynchronously, so the image is polled until it holds a
 * GifDrawable rather than checked once.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ScreenDriver;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoticon panel shows the stickers unpacked from the bundled zip, 8 a page; tapping one
 * sends a GIF sticker message (type 109) that is stored and listed with the sticker's GIF.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStickerTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void tappedStickerIsSentStoredAndListed() throws Exception {
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        long convId = ChatDetailActivity.sCurrentConvId;
        // The idle lets the panel fill its pager before the pages are read.
        chat.activity.findViewById(R.id.btn_chat_emoticon).performClick();
        Host.idle();

        ViewPager pages = chat.activity.findViewById(R.id.vp_face);
        // 9 stickers at 8 per page need two pages: one full page and one with a single sticker.
        assertEquals("9 bundled stickers, 8 a page", 2, pages.getAdapter().getCount());
        // The first child is taken as the first page, the grid holding the first 8 stickers.
        GridView first = (GridView) pages.getChildAt(0);
        assertEquals(Arrays.asList("微笑", "点赞", "握手", "谢谢", "加油", "好的", "收到", "再见"), names(first));

        // Position 1 is the second sticker in the grid. The stored content below carries emoticon
        // id 2 and bag id 1 for it.
        first.performItemClick(null, 1, 1);
        Host.idle();
        // Read from IM's store, so the check does not depend on the list alone.
        List<Msg> stored = ChatScreen.storedMsgs(convId);
        assertEquals(1, stored.size());
        Msg sticker = stored.get(0);
        assertEquals(109, sticker.getMsgType());
        GifEmoticonMsgBean content = JsonTools.fromJson(sticker.getMsgContent(), GifEmoticonMsgBean.class);
        assertEquals(2, content.emoticonId);
        assertEquals("点赞", content.emoticonName);
        assertEquals(1, content.emoticonBagId);
        assertEquals(1, chat.rowCount());
        assertEquals("right", ChatScreen.side(chat.lastRow()));
        // Declared final so the waitUntil lambda can capture it.
        final ImageView shown = chat.lastRow().findViewById(R.id.chat_item_detail_gif_iv);
        // The GIF is loaded asynchronously, so this waits for a GifDrawable instead of asserting
        // once.
        ScreenDriver.waitUntil(() -> shown.getDrawable() instanceof GifDrawable);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item is rendered fresh (null convertView) and its name label read, so names
            // follow the adapter's order.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
