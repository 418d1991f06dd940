/*
 * Runs the photo flow across the chat's "+" panel, GalleryActivity and GalleryPreviewActivity,
 * then checks what is stored and shown. setUp writes three 4 x 4 PNG files and lists their paths
 * in sImages. It also registers MediaStoreImages under the authority "media", so the gallery's
 * image query returns those paths. Each activity result is passed back explicitly with
 * receiveResult: preview to gallery, then gallery to chat. A second test pushes received pictures
 * and checks that tapping one starts GalleryIMActivity with all the conversation's pictures and
 * the tapped index.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.fjh.im.ui.ChatDetailActivity;
import com.cydetec.fjh.im.ui.GalleryIMActivity;
import com.cydetec.plugin.fjhim.Host;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ScreenDriver;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.db.table.Msg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "照片" in the "+" panel opens the gallery over the device's images (the media store);
 * picked photos, reviewed in the preview, are sent as image messages (type -2, the file path).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoTest {

    /**
     * Static so MediaStoreImages, which Robolectric creates rather than the test, can read the
     * paths. It is cleared and refilled in setUp.
     */
    private static final List<String> sImages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The reset cache and a null menu for every conversation keep the panel on its built-in
        // items, so "照片" is item 0.
        ChatFunctionPanelTest.newProcess();
        Host.start();
        Host.server().setData("conv/menu/get", "*", null);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        sImages.clear();
        // The provider returns rows in this insertion order, so sImages.get(2) is the third grid
        // cell.
        sImages.add(image(new File(files, "DCIM/Camera/p3.jpg")));
        sImages.add(image(new File(files, "Pictures/Screenshots/s1.png")));
        sImages.add(image(new File(files, "DCIM/Camera/p1.jpg")));
        Robolectric.buildContentProvider(MediaStoreImages.class).create("media");
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
        ChatFunctionPanelTest.newProcess();
    }

    @Test
    public void pickedPhotosReviewedInThePreviewAreSent() throws Exception {
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        long convId = ChatDetailActivity.sCurrentConvId;
        assertEquals("照片", ChatFunctionPanelTest.panel(chat).get(0));
        RecyclerView panel = chat.activity.findViewById(R.id.chatui_more_function_layout);
        // The gallery intent is taken from the chat activity's shadow, since the panel item starts
        // it from that activity.
        panel.getChildAt(0).performClick();
        Intent galleryIntent = shadowOf(chat.activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        // The grid fills asynchronously from the provider. Polls at most 250 times 20 ms before
        // asserting three cells.
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            Host.idle();
        }
        assertEquals("all images first", "所有图片", text(gallery, R.id.tv_gallery_category));
        assertEquals(3, grid.getAdapter().getItemCount());
        // The selected-count label stays hidden until something is selected. Picking cells 0 and 2
        // shows "2".
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_selected_num).getVisibility());
        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        assertEquals("2", text(gallery, R.id.tv_selected_num));

        // The preview holds only the two selected pictures, hence "/2". Deselecting the one shown
        // first, cell 0, leaves cell 2, which is sImages.get(2), the path asserted below.
        gallery.findViewById(R.id.tv_preview).performClick();
        Intent previewIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        GalleryPreviewActivity preview = Robolectric.buildActivity(GalleryPreviewActivity.class, previewIntent)
                .setup().get();
        Host.idle();
        assertEquals("/2", text(preview, R.id.tv_number));
        preview.findViewById(R.id.btn_select).performClick();
        assertEquals("the first one dropped", "1", text(preview, R.id.tv_selected_num));
        preview.findViewById(R.id.tv_send).performClick();
        ShadowActivity previewResult = shadowOf(preview);
        // Sending from the preview must finish it with result code SEND.
        assertEquals(GalleryPreviewActivity.SEND, previewResult.getResultCode());

        // After the preview's result arrives, the gallery must finish at once with RESULT_OK
        // instead of returning to the grid.
        shadowOf(gallery).receiveResult(previewIntent, previewResult.getResultCode(), previewResult.getResultIntent());
        ShadowActivity galleryResult = shadowOf(gallery);
        assertTrue("send in the preview sends at once", gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, galleryResult.getResultCode());

        // Delivered to the chat the same way. After idling, exactly one message of type -2 is
        // stored.
        shadowOf(chat.activity).receiveResult(galleryIntent, galleryResult.getResultCode(), galleryResult.getResultIntent());
        Host.idle();
        List<Msg> stored = ChatScreen.storedMsgs(convId);
        assertEquals(1, stored.size());
        assertEquals(-2, stored.get(0).getMsgType());
        // getFilePath keeps the picked file's path. The image bean's original is a file: URI that
        // does not end with that path, so the uploaded file differs from the picked one.
        assertEquals("the photo stays the message's local file", sImages.get(2), stored.get(0).getFilePath());
        String uploaded = MsgContentUtils.getImageBean(stored.get(0)).original;
        assertTrue(uploaded, uploaded.startsWith("file:") && !uploaded.endsWith(sImages.get(2)));
        assertEquals(1, chat.rowCount());
        View row = chat.lastRow();
        assertEquals("right", ChatScreen.side(row));
        // The sent row sits on the right and must eventually show the 4-pixel-wide bitmap.
        waitForPicture((ImageView) row.findViewById(R.id.chatui_chat_image));
    }

    @Test
    public void pushedPicturesShowInTheirRowsAndATapOpensTheGalleryAtThatPicture() throws Exception {
        ChatScreen chat = ChatScreen.open(ChatDetailActivity.buildExtras().userId("u_li").get());
        long convId = ChatDetailActivity.sCurrentConvId;
        // The first push carries two paths in an images array and must show as one row whose only
        // text is "共2张". The second push carries one path under original. Both are pushed after
        // the screen is open and arrive as new rows.
        IM.getInstance().serverPush(convId, "u_li", 211,
                "{\"images\":[\"" + sImages.get(0) + "\",\"" + sImages.get(1) + "\"]}", null);
        IM.getInstance().serverPush(convId, "u_li", -2, "{\"original\":\"" + sImages.get(2) + "\"}", null);
        Host.idle();
        assertEquals(2, chat.rowCount());

        View set = chat.row(0);
        assertEquals(Arrays.asList("共2张"), ChatScreen.texts(set));
        waitForPicture((ImageView) set.findViewById(R.id.iv_image_set));
        View image = chat.lastRow();
        assertEquals("left", ChatScreen.side(image));
        ImageView picture = image.findViewById(R.id.chatui_chat_image);
        waitForPicture(picture);

        ((View) picture.getParent()).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleryIMActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList(sImages.get(0), sImages.get(1), sImages.get(2)),
                Arrays.asList(gallery.getStringArrayExtra("data")));
        assertEquals("at the tapped picture", 2, gallery.getIntExtra("pageIndex", -1));
    }

    /** Waits until the image loader has put the 4 x 4 picture into view. */
    private static void waitForPicture(final ImageView view) throws Exception {
        // Width 4 matches the files written by image(), so only a bitmap decoded from those files
        // passes, not a drawable of another size.
        ScreenDriver.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 4);
    }

    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // then this throws.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String image(File file) throws Exception {
        // Creates the parent directories, writes a 4 x 4 ARGB bitmap in PNG format and returns the
        // absolute path used throughout. The quality value has no effect on PNG output.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The device's media store: the images the test wrote, newest first. */
    public static class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the caller's projection, but each row holds exactly one value, the
            // path, so the query must request a single column. Selection, arguments and sort order
            // are ignored, and rows come in sImages order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : sImages) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
