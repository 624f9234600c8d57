package com.elretor.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.dialogue.PhotoPreviewActivity;
import com.elretor.module.picture.AlbumListActivity;
import com.elretor.module.picture.PictureListActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Chat "+" -> Image; the picked gallery picture is uploaded and sent to bob. "+" -> Photo: the camera's photo is previewed, then sent. */
@RunWith(RobolectricTestRunner.class)
public class PictureSendTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void pickedPictureIsUploadedAndSentToBob() throws Exception {
        // a picture in the phone's gallery
        File picture = new File(E2E.app().getExternalFilesDir(null), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        View bottom = chat.getFragmentManager().findFragmentById(R.id.bottom_fragment).getView();
        bottom.findViewById(R.id.btn_more).performClick();
        E2E.idle(300);
        GridView panel = bottom.findViewById(R.id.gv_panel);
        panel.performItemClick(panel.getChildAt(0), 0, 0); // image, photo, location, task
        Intent pickIntent = E2E.nextStarted(PictureListActivity.class, 2000);
        assertNotNull("+ -> Image opens no picture list", pickIntent);

        // what the picture list hands back when the picture is chosen and sent
        Intent picked = new Intent().putExtra("urls", picture.getAbsolutePath()).putExtra("need_ori_img", false);
        shadowOf(chat).receiveResult(pickIntent, Activity.RESULT_OK, picked);

        assertTrue("the stand-in holds no uploaded picture", E2E.waitFor(20000, () -> !e2e.probe.storedFiles().isEmpty()));
        String fileId = e2e.probe.storedFiles().get(0);
        assertTrue("the stand-in holds no picture message for bob", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(fileId))));
        assertTrue("the chat never takes the picture's send result", E2E.waitFor(10000, () -> sentPictures(chat) == 1));
    }

    @Test
    public void takenPhotoIsPreviewedAndSentToBob() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        for (int n = 1; n <= 2; n++) { // two photos, one after the other
            View bottom = chat.getFragmentManager().findFragmentById(R.id.bottom_fragment).getView();
            bottom.findViewById(R.id.btn_more).performClick();
            E2E.idle(300);
            GridView panel = bottom.findViewById(R.id.gv_panel);
            panel.performItemClick(panel.getChildAt(1), 1, 1);
            Intent camera = shadowOf(E2E.app()).getNextStartedActivity();
            while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()))
                camera = shadowOf(E2E.app()).getNextStartedActivity();
            assertNotNull("+ -> Photo opens no camera", camera);
            // the camera writes its photo where the app asked
            Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());

            Intent previewIntent = E2E.nextStarted(PhotoPreviewActivity.class, 3000);
            assertNotNull("the photo is not previewed", previewIntent);
            // the preview (a window with no status bar here) shows its bar; its "send" returns the photo to the chat
            PopupWindow before = shadowOf(E2E.app()).getLatestPopupWindow();
            PhotoPreviewActivity preview = E2E.open(PhotoPreviewActivity.class, previewIntent);
            assertTrue("the preview shows no bar", E2E.waitFor(3000, () -> shadowOf(E2E.app()).getLatestPopupWindow() != before));
            shadowOf(E2E.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_send).performClick();
            shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            int sent = n;
            assertTrue("the taken photo never reached bob", E2E.waitFor(20000,
                    () -> e2e.probe.messagesTo(bob).stream().filter(m -> m.contains("\"type\":13")).count() == sent));
            assertTrue("the chat never takes the photo's send result", E2E.waitFor(10000, () -> sentPictures(chat) == sent));
        }
    }

    /** The picture list's albums on a phone with no photos: the recent-photos count comes back as one row with no path. */
    @Test
    public void albumListShowsRecentRowWithNoPhotos() {
        Robolectric.buildContentProvider(NoPhotos.class).create(MediaStore.AUTHORITY);
        E2E.loginToMain(E2E.ALICE, "alice123");
        AlbumListActivity albums = E2E.open(AlbumListActivity.class, new Intent(E2E.app(), AlbumListActivity.class));
        assertTrue("the album list shows no recent-photos row",
                E2E.waitFor(5000, () -> E2E.showsText(albums.getWindow().getDecorView(), "\u6700\u8FD1\u7167\u7247(0)")));
    }

    /** Test data: the phone's media store holding no photos (the count aggregate still gives one row). */
    public static class NoPhotos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] cols = new String[projection.length];
            for (int k = 0; k < cols.length; k++) cols[k] = projection[k].replaceAll(".* ", "");
            MatrixCursor c = new MatrixCursor(cols);
            if (projection[projection.length - 1].endsWith(" as datetaken")) c.addRow(new Object[] {null, null, "0"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The chat's pictures shown as sent (status 0): the app has handled their send results. A result left
     * unhandled when the test ends is handled after E2E.stop() has reset the app and closed its store.
     */
    static int sentPictures(ChatActivity chat) {
        ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        ListAdapter adapter = list.getAdapter();
        int sent = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMessage && ((ChatMessage) item).getMsgType() == 13 && ((ChatMessage) item).getStatus() == 0) sent++;
        }
        return sent;
    }
}
