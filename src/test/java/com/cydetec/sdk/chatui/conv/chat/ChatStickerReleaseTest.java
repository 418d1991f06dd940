package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Unpacking the bundled stickers happens once a process, at start, so a failed unpack has a class
 * of its own: it may write no version marker, or the stickers are never unpacked again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStickerReleaseTest {

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void failedUnpackWritesNoVersionMarker() throws Exception {
        File stickerDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers");
        // A folder where the archive is copied to makes the copy fail, as a full disk does.
        assertTrue(new File(stickerDir, "CydetecSticker.zip").mkdirs());
        Host.start();

        assertTrue(EmoticonManager.getInstance().getStickerList().isEmpty());
        assertFalse(new File(stickerDir, "sticker_package_config.json").exists());
    }
}
