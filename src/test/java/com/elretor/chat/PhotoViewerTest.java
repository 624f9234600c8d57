package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.dialogue.PhotoScrollActivity;
import com.elretor.module.picture.PictureListActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.FileUtils;
import com.elretor.util.Md5Util;
import com.elretor.util.ServerConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Tapping a sent picture in the chat opens it full screen (not with the storage card out); a long press
 * offers the picture menu, whose save puts a copy in IMO_Image. A QR code in the chat's first picture is offered for
 * reading (识别二维码), while it is the only picture and once a second one makes it open as 1/2. Two pictures sent in a
 * group reach the sent state and open as 1/2 as well, and a member's picture in the group is fetched and opens; a
 * picture sent in a session shows in its chat as sent and its members fetch it; one sent at original size shows as sent too.
 * A colleague's plain picture in a session reads its place in the viewer, and an original's link gives its size and loads
 * it. Pictures received in a group and a session show as fetched when the chats open again, also one whose file came
 * from the other chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** Sends a gallery picture to bob through "+" -> Image (the picker's answer as PictureListActivity gives it). */
    static void sendPicture(E2E e2e, ChatActivity chat, int bob) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        sendPicture(chat, bitmap, "beach.jpg", () -> e2e.probe.messagesTo(bob));
    }

    /** Sends the picture through "+" -> Image and waits till the stand-in holds one message more in sent. */
    static void sendPicture(ChatActivity chat, Bitmap bitmap, String name, Supplier<List<String>> sent) throws Exception {
        sendPicture(chat, bitmap, name, false, sent);
    }

    /** As above, with the picker's original (full size) option ticked or not. */
    static void sendPicture(ChatActivity chat, Bitmap bitmap, String name, boolean original, Supplier<List<String>> sent) throws Exception {
        File picture = new File(E2E.app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        View bottom = chat.getFragmentManager().findFragmentById(R.id.bottom_fragment).getView();
        bottom.findViewById(R.id.btn_more).performClick();
        E2E.idle(300);
        GridView panel = bottom.findViewById(R.id.gv_panel);
        panel.performItemClick(panel.getChildAt(0), 0, 0);
        Intent pick = E2E.nextStarted(PictureListActivity.class, 2000);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("urls", picture.getAbsolutePath()).putExtra("need_ori_img", original));
        int before = sent.get().size();
        assertTrue("the picture is not sent", E2E.waitFor(20000, () -> sent.get().size() > before));
    }

    @Test
    public void tappedPictureOpensFullScreenAndSaves() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        sendPicture(e2e, chat, bob);

        View[] bubble = new View[1];
        assertTrue("the chat shows no picture", E2E.waitFor(3000,
                () -> (bubble[0] = chat.findViewById(R.id.giv_msg)) != null && bubble[0].isShown()));
        // with the phone's storage card out, the viewer refuses
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        bubble[0].performClick();
        assertEquals(E2E.app().getString(R.string.sd_card_removed), ShadowToast.getTextOfLatestToast());
        assertNull(E2E.nextStarted(PhotoScrollActivity.class, 300));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bubble[0].performClick();
        Intent open = E2E.nextStarted(PhotoScrollActivity.class, 2000);
        assertNotNull("tapping the picture opens no viewer", open);
        PhotoScrollActivity viewer = E2E.open(PhotoScrollActivity.class, open);
        assertTrue(E2E.waitFor(3000, () -> "1/1".equals(((TextView) viewer.findViewById(R.id.textView)).getText().toString())));

        long down = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue("a long press offers no menu", E2E.waitFor(5000,
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_savepic).performClick();
        File sent = new File(open.getData().getPath());
        File saved = new File(Environment.getExternalStorageDirectory(), "imo/IMO_Image/" + sent.getName());
        assertTrue("the picture is not saved", saved.isFile());
        assertEquals(sent.length(), saved.length());
    }

    @Test
    public void firstOfTwoPicturesOpensAsTheFirstAndReadsItsQrCode() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        // the first holds a company's QR code (as the app draws one: module/config/TwoDimensionCodeActivity)
        BitMatrix code = new QRCodeWriter().encode("http://qr.example/j?qrdata=" + URLEncoder.encode("{\"type\":4,\"cid\":1001}", "UTF-8"),
                BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) qr.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        sendPicture(chat, qr, "join_code.png", () -> e2e.probe.messagesTo(bob));
        assertTrue("the chat never takes the picture's send result", E2E.waitFor(10000, () -> PictureSendTest.sentPictures(chat) == 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue("the chat's only picture offers no 识别二维码", qrOffered(chat, "1/1"));
        sendPicture(e2e, chat, bob);
        assertTrue("the chat never takes the picture's send result", E2E.waitFor(10000, () -> PictureSendTest.sentPictures(chat) == 2));
        assertTrue("the first of two pictures offers no 识别二维码", qrOffered(chat, "1/2"));
    }

    @Test
    public void picturesSentInAGroupOpenInTheViewer() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001));
        E2E.idle(1500);
        for (int color : new int[] {Color.GREEN, Color.YELLOW}) {
            Bitmap picture = Bitmap.createBitmap(56, 40, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            sendPicture(chat, picture, "team_" + color + ".jpg", () -> e2e.probe.groupMessages(2001));
        }
        assertTrue("the group chat never takes the pictures' send results", E2E.waitFor(10000, () -> PictureSendTest.sentPictures(chat) == 2));
        openFirstPicture(chat, "1/2").finish();
        // erin's client sends a picture of its own (uploaded, then its message): alice's chat fetches it by its id and it opens
        pictureFrom(e2e.probe.uidOf("erin"), Color.CYAN, 2001, null);
        assertTrue("erin's picture is never fetched", E2E.waitFor(20000, () -> PictureSendTest.sentPictures(chat) == 3));
        ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.giv_msg).performClick();
        Intent open = E2E.nextStarted(PhotoScrollActivity.class, 2000);
        assertNotNull("tapping erin's picture opens no viewer", open);
        TextView shown = E2E.open(PhotoScrollActivity.class, open).findViewById(R.id.textView);
        assertTrue(E2E.waitFor(5000, () -> "3/3".equals(shown.getText().toString())));
    }

    @Test
    public void pictureSentInASessionShowsInTheChat() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 3).putExtra("session_id", 3001));
        E2E.idle(1500);
        Bitmap picture = Bitmap.createBitmap(60, 44, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        sendPicture(chat, picture, "release_board.jpg", () -> e2e.probe.groupMessages(3001));
        assertTrue("the session chat shows no sent picture", E2E.waitFor(10000, () -> PictureSendTest.sentPictures(chat) == 1
                && chat.findViewById(R.id.giv_msg) != null && chat.findViewById(R.id.giv_msg).isShown()));
        // the members get a picture message, whose picture their clients fetch by its id (as the session chat reads it)
        List<String> held = e2e.probe.groupMessages(3001);
        JSONObject sent = new JSONObject(held.get(held.size() - 1));
        assertEquals(13, sent.getInt("type"));
        try (InputStream in = new URL(ServerConfig.getSessionImgDownloadUrl(NetworkConstants.cid, NetworkConstants.uid, 3001,
                FileUtils.parseImageId(sent))).openStream()) {
            assertEquals(FileUtils.parseFileSize(sent), in.readAllBytes().length);
        }
        // a picture sent at its original size (the picker's 原图 ticked) shows as sent too, and so does the same one again (held already)
        for (int n = 2; n <= 3; n++) {
            sendPicture(chat, picture, "release_board_hd.jpg", true, () -> e2e.probe.groupMessages(3001));
            int sentNow = n;
            assertTrue("the original-size picture stays sending", E2E.waitFor(10000, () -> PictureSendTest.sentPictures(chat) == sentNow));
        }
        // erin's client sends a plain picture and an original as the app builds them: in alice's viewer the plain one reads
        // its place, the original's link gives the original's size and loads it
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) photo.setPixel(x, y, Color.rgb(x * 2, y * 3, (x * y) % 256));
        sendPicture(chat, photo, "release_photo_hd.jpg", true, () -> e2e.probe.groupMessages(3001));
        held = e2e.probe.groupMessages(3001);
        JSONObject original = new JSONObject(held.get(held.size() - 1));
        String[] guids = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        e2e.probe.sendMessageAs(e2e.probe.uidOf("erin"), 3001, sent.put("guid", guids[0]).toString());
        e2e.probe.sendMessageAs(e2e.probe.uidOf("erin"), 3001, original.put("guid", guids[1]).toString());
        assertTrue("erin's pictures are never fetched", E2E.waitFor(20000, () -> PictureSendTest.sentPictures(chat) >= 6));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        rowOf(list, guids[0]).findViewById(R.id.giv_msg).performClick();
        PhotoScrollActivity viewer = E2E.open(PhotoScrollActivity.class, E2E.nextStarted(PhotoScrollActivity.class, 2000));
        TextView shown = viewer.findViewById(R.id.textView);
        // each page reads its place (n/N), but erin's original, whose link gives its size
        int size = original.getJSONArray("dt").getJSONObject(0).getJSONObject("img").getInt("s");
        String offered = E2E.app().getString(R.string.view_origin_image) + "(" + size / 1024 + "K)";
        android.support.v4.view.ViewPager pages = viewer.findViewById(R.id.pager);
        assertTrue(size >= 1024 && E2E.waitFor(5000, () -> pages.getAdapter() != null && pages.getAdapter().getCount() >= 4));
        int linked = -1;
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
            E2E.idle(200);
            String text = shown.getText().toString();
            assertTrue("page " + (page + 1) + " reads " + text, text.matches("\\d+/\\d+") || text.equals(offered) && linked < 0);
            if (text.equals(offered)) linked = page;
        }
        assertTrue("erin's original offers no " + offered, linked >= 0);
        pages.setCurrentItem(linked);
        E2E.idle(200);
        shown.performClick(); // the original's link
        assertTrue("erin's original is not loaded", E2E.waitFor(10000,
                () -> E2E.app().getString(R.string.origin_image_down_finish).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void receivedPicturesStayFetchedWhenTheChatsOpenAgain() throws Exception {
        E2E.loginToMain("erin@acme", "erin123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int alice = e2e.probe.uidOf("alice");
        // alice's client sends a picture into the group and one into the session, and forwards a third into both
        String shared = pictureFrom(alice, Color.RED, 3001, null);
        pictureFrom(alice, Color.GREEN, 2001, null);
        pictureFrom(alice, Color.BLUE, 3001, null);
        pictureFrom(alice, Color.RED, 2001, shared);
        for (int[] chat : new int[][] {{3, 3001}, {2, 2001}, {2, 2001}, {3, 3001}}) {
            // the first visit fetches (the group's copy of the forwarded one is on disk from the session already); the second finds them done
            ChatActivity open = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", chat[0])
                    .putExtra(chat[0] == 2 ? "group_id" : "session_id", chat[1]));
            assertTrue("a received picture of chat " + chat[1] + " is not shown as fetched", E2E.waitFor(20000, () -> PictureSendTest.sentPictures(open) == 2));
            openFirstPicture(open, "1/2").finish();
            open.finish();
            E2E.idle(500);
        }
    }

    @Test
    public void picturesThatComeWhileAChatIsOpenAreListedOnce() throws Exception {
        E2E.loginToMain("erin@acme", "erin123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int alice = e2e.probe.uidOf("alice");
        for (int[] chat : new int[][] {{2, 2001}, {3, 3001}}) {
            ChatActivity open = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", chat[0])
                    .putExtra(chat[0] == 2 ? "group_id" : "session_id", chat[1]));
            E2E.idle(2000);
            // two pictures at once: each push has the app fetch the chat's news, and the second fetch hands both again
            pictureFrom(alice, Color.RED, chat[1], null);
            pictureFrom(alice, Color.BLUE, chat[1], null);
            assertTrue(E2E.waitFor(20000, () -> PictureSendTest.sentPictures(open) == 2));
            E2E.idle(2000);
            ListView list = open.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
            int rows = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) instanceof ChatMessage) rows++;
            assertEquals("rows of chat " + chat[1], 2, rows);
            open.finish();
        }
    }

    /** uid's client sends a picture of color (uploaded under its md5, or one held as md5) to the group or session id; the md5. */
    private String pictureFrom(int uid, int color, int id, String md5) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        if (md5 == null) {
            md5 = Md5Util.md5Hex(jpg.toByteArray());
            e2e.probe.holdFile(md5, jpg.toByteArray());
        }
        e2e.probe.sendMessageAs(uid, id, String.format("{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":13,\"guid\":\"%s\",\"dt\":"
                + "[{\"img\":{\"t\":\"user\",\"id\":\"%s\",\"md5\":\"%s\",\"ext\":\".jpg\",\"s\":%d,\"w\":50,\"h\":30,\"hd\":false}}]}",
                UUID.randomUUID(), UUID.randomUUID(), md5, jpg.size()));
        return md5;
    }

    /** The chat row showing the message of guid (scrolled to). */
    private static View rowOf(ListView list, String guid) {
        for (int i = list.getCount() - 1; i >= 0; i--) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ChatMessage && String.valueOf(((ChatMessage) item).getMsgJson()).contains(guid)) {
                list.setSelection(i);
                E2E.idle(300);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row shows message " + guid);
    }

    /** Opens the chat's first picture (its viewer showing page), long-presses it and tells whether the menu offers 识别二维码. */
    private static boolean qrOffered(ChatActivity chat, String page) {
        PhotoScrollActivity viewer = openFirstPicture(chat, page);
        long down = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        boolean offered = E2E.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_qr).getVisibility() == View.VISIBLE);
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowDialog.getLatestDialog().dismiss();
        viewer.finish();
        return offered;
    }

    /** Taps the chat's first picture and waits for its viewer to show page (e.g. 1/2). */
    private static PhotoScrollActivity openFirstPicture(ChatActivity chat, String page) {
        View[] bubble = new View[1];
        assertTrue(E2E.waitFor(3000, () -> (bubble[0] = chat.findViewById(R.id.giv_msg)) != null && bubble[0].isShown()));
        bubble[0].performClick();
        Intent open = E2E.nextStarted(PhotoScrollActivity.class, 2000);
        assertNotNull("tapping the chat's picture opens no viewer", open);
        PhotoScrollActivity viewer = E2E.open(PhotoScrollActivity.class, open);
        TextView shown = viewer.findViewById(R.id.textView);
        assertTrue("the first picture opens as " + shown.getText() + ", not " + page, E2E.waitFor(5000, () -> page.equals(shown.getText().toString())));
        return viewer;
    }
}
