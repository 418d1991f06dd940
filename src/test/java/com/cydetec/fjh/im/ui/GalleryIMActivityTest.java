/*
 * Drives the chat image gallery under Robolectric. qrPicture writes PNG files that hold QR codes
 * into the app cache. openGallery starts the gallery from a chat the way an image tap does, and
 * menu opens the gallery's menu dialog and taps one row. Because every picture carries a QR code,
 * the same files serve three tests: the page-wrap test, the recognition test that checks which
 * screen starts next, and the save test that decodes the saved file to prove which picture was
 * written. setUp starts Host before each test and tearDown stops it afterwards.
 */
package com.cydetec.fjh.im.ui;

import static com.cydetec.sdk.chatui.conv.ScreenDriver.findText;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.next;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openChatWith;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.openNext;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.readQrCode;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.tapListRow;
import static com.cydetec.sdk.chatui.conv.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cydetec.fjh.im.R;
import com.cydetec.fjh.util.StorageUtil;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.chatui.conv.convlist.Screen;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.im.util.IMSchemaUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The chat's image gallery, started as a chat image tap starts it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryIMActivityTest {

    /**
     * The Robolectric application, taken in setUp after Host.start; its cache directory receives
     * the generated pictures.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        Host.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /** A picture of a QR code holding text, made with zxing. */
    private String qrPicture(String name, String text) throws Exception {
        // Encodes text into a 300 by 300 matrix, the same size as the bitmap below, so each matrix
        // cell maps to exactly one pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set cells become opaque black and unset cells opaque white, so the saved picture
                // can be decoded back to its text by readQrCode in the save test.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Each file is named by the caller, and reusing a name overwrites the earlier picture.
        File file = new File(mApp.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored and the pixels are stored
            // unchanged for later decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Opens the gallery at index over pictures from the chat with u_li. The trailing boolean array
     * has one false entry per picture, and it must match the pictures' length.
     */
    private Activity openGallery(String[] pictures, int index) throws Exception {
        // A chat starts it, when one of its images is tapped.
        GalleryIMActivity.startActivity(openChatWith("u_li"), pictures, index, GalleryIMActivity.GALLERY_TYPE_MSG_IMG,
                "m1", new boolean[pictures.length]);
        // The variable is final so the lambda below can read it.
        final Activity gallery = openNext();
        // Returning only once the menu button is shown keeps callers from clicking it before the
        // gallery has finished setting up.
        waitUntil(() -> gallery.findViewById(R.id.btn_menu).isShown());
        return gallery;
    }

    /** Opens the menu and taps item once the QR check has had its say. */
    private void menu(Activity gallery, String item, boolean waitForQr) throws Exception {
        // The dialog is read only after Host.idle, so ShadowDialog.getLatestDialog returns the
        // menu this click opened.
        gallery.findViewById(R.id.btn_menu).performClick();
        Host.idle();
        final View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The QR row is waited for only when asked; the save test passes false because it taps an
        // item that needs no QR result.
        if (waitForQr) {
            waitUntil(() -> findText(list, "识别二维码") != null);
        }
        tapListRow(findText(list, item));
    }

    @Test
    public void swipingPastTheLastPictureShowsTheFirstAgain() throws Exception {
        // Three QR pictures, opened at index 2, so the counter starts on the last one.
        String[] pictures = {qrPicture("1.png", "1"), qrPicture("2.png", "2"), qrPicture("3.png", "3")};
        GalleryIMActivity.startActivity(openChatWith("u_li"), pictures, 2, GalleryIMActivity.GALLERY_TYPE_MSG_IMG,
                "m1", new boolean[]{true, true, true});
        Activity gallery = openNext();
        TextView number = gallery.findViewById(R.id.tv_number);
        // The counter is one-based: index 2 of 3 reads 3/3.
        assertEquals("图集3/3", number.getText().toString());

        // Page 3 lies one past the last index, 2. The counter then reads 1/3, showing that the
        // pager wraps to the first picture rather than stopping.
        Screen.find(gallery.findViewById(R.id.imageBrowser), ViewPager.class).setCurrentItem(3);
        Host.idle();
        assertEquals("图集1/3", number.getText().toString());
    }

    @Test
    public void aGroupCodeLeadsToTheJoinScreenAndAWebCodeToTheWebPage() throws Exception {
        String join = IMSchemaUtil.buildGroupConvQrcodeUrl("share-20001");
        String[] pictures = {qrPicture("join.png", join), qrPicture("web.png", "https://example.com/house/1")};

        // Picture 0 holds the group URL from IMSchemaUtil. Recognising it must start
        // GroupJoinByQrCodeActivity with that same URL as its QR_CODE_URL extra.
        menu(openGallery(pictures, 0), "识别二维码", true);
        Intent joinScreen = next();
        assertEquals(GroupJoinByQrCodeActivity.class.getName(), joinScreen.getComponent().getClassName());
        assertEquals(join, joinScreen.getStringExtra(GroupJoinByQrCodeActivity.QR_CODE_URL));

        // A second gallery over the same files, at picture 1. A plain https link is routed by the
        // id CommonWebviewActivity, with the URL inside the data bundle.
        menu(openGallery(pictures, 1), "识别二维码", true);
        Intent web = next();
        assertEquals("CommonWebviewActivity", web.getStringExtra("id"));
        assertEquals("https://example.com/house/1", web.getBundleExtra("data").getString("url"));
    }

    @Test
    public void opensAtTheTappedPictureAndSavesItIntoThePicturesFolder() throws Exception {
        String join = IMSchemaUtil.buildGroupConvQrcodeUrl("share-20001");
        // The gallery opens at index 1, so the saved file must decode to the join URL and not to
        // first, which proves the shown picture is the one saved.
        Activity gallery = openGallery(new String[]{qrPicture("a.png", "first"), qrPicture("b.png", join)}, 1);
        File folder = StorageUtil.getLinkPublicDirectory(mApp, "LinkPic");
        // The folder starts empty, so after the save exactly one file must be in it.
        assertEquals(0, folder.list().length);

        menu(gallery, "保存", false);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals(join, readQrCode(BitmapFactory.decodeFile(saved[0].getPath())));
    }
}
