package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.file.FilePreviewActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** A document alice shares to bob arrives in bob's chat as a file message; bob previews, downloads and opens it. */
@RunWith(RobolectricTestRunner.class)
public class FilePreviewTest {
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
    public void receivedFileIsDownloadedAndOpened() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        // a chat with bob, so the share picker offers him
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("The offer follows");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).size() == 1));

        // alice shares a document from another app to bob
        File doc = new File(E2E.app().getExternalFilesDir(null), "offer.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF-1.4 offer for the spring range".getBytes(StandardCharsets.UTF_8));
        }
        E2E.open(WelcomeActivity.class, new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)).setClass(E2E.app(), WelcomeActivity.class));
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class,
                E2E.nextStarted(SelectRecentlyContactActivity.class, 5000));
        ListView list = picker.findViewById(R.id.lv_items);
        ListAdapter a = list.getAdapter();
        int p = -1;
        for (int k = 0; k < a.getCount(); k++)
            if (a.getItem(k) instanceof UserBaseInfo && ((UserBaseInfo) a.getItem(k)).getUid() == bob) p = k;
        assertTrue("bob's chat is not offered", p >= 0);
        list.performItemClick(a.getView(p, null, list), p, a.getItemId(p));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the stand-in holds no uploaded document", E2E.waitFor(20000, () -> !e2e.probe.storedFiles().isEmpty()));
        assertTrue("the stand-in holds no file message for bob", E2E.waitFor(20000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains("offer.pdf"))));
        // the chat left open under the share reloads and lists the sent document
        Intent reload = E2E.nextStarted(ChatActivity.class, 2000);
        assertNotNull("the open chat was not reloaded", reload);
        ChatActivity again = E2E.open(ChatActivity.class, reload);
        assertTrue(chat.isFinishing());
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(again.getWindow().getDecorView(), "offer.pdf")));
        again.finish();

        // bob logs in on this phone and opens his chat with alice
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.endServices();
        E2E.loginToMain("bob@acme", "bob123");
        assertTrue("bob's phone did not fetch alice's messages", E2E.waitFor(20000, () -> e2e.probe.messagesTo(bob).isEmpty()));
        ChatActivity bobs = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", e2e.probe.uidOf("alice")).putExtra("chatType", 1));
        View[] row = new View[1];
        assertTrue("bob's chat shows no file message", E2E.waitFor(5000,
                () -> (row[0] = bobs.findViewById(R.id.ll_file)) != null && E2E.showsText(row[0], "offer.pdf")));
        row[0].performClick();
        Intent preview = E2E.nextStarted(FilePreviewActivity.class, 2000);
        assertNotNull("tapping the file opens no preview", preview);
        FilePreviewActivity fp = E2E.open(FilePreviewActivity.class, preview);
        assertEquals("offer.pdf", ((TextView) fp.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("35B", ((TextView) fp.findViewById(R.id.tv_file_size)).getText().toString());
        TextView open = fp.findViewById(R.id.bt_openordownload);
        assertEquals("开始下载", open.getText().toString());

        // bob downloads it; the preview then offers to open the local copy, which holds alice's bytes
        open.performClick();
        assertTrue("the download did not finish", E2E.waitFor(20000, () -> "用其他应用打开".equals(open.getText().toString())));
        assertFalse("the download's progress still shows", fp.findViewById(R.id.ll_file_progress).isShown());
        shadowOf(E2E.app()).clearNextStartedActivities();
        open.performClick();
        Intent view = shadowOf(E2E.app()).getNextStartedActivity();
        assertEquals("offer.pdf", new File(view.getData().getPath()).getName()); // saved under its own name
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("%PDF-1.4 offer for the spring range",
                new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    /** An 18 MB file bob sent, downloaded from the preview, gets a download task timed by its size ("s"), not the half minute an unknown size gets. */
    @Test
    public void aLargeFilesDownloadIsTimedByItsSize() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        String id = java.util.UUID.randomUUID().toString();
        e2e.probe.sendAs("bob", e2e.probe.uidOf("alice"), "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID()
                + "\",\"dt\":[{\"file\":{\"ext\":\"zip\",\"fver\":1,\"cid\":" + NetworkConstants.cid + ",\"uid\":" + bob + ",\"id\":\"" + id
                + "\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"nm\":\"site_survey.zip\",\"recv\":\"1\",\"rsv\":\"\",\"s\":18874368,\"t\":\"user\"}}]}");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        View[] row = new View[1];
        assertTrue("the chat shows no file message", E2E.waitFor(15000,
                () -> (row[0] = chat.findViewById(R.id.ll_file)) != null && E2E.showsText(row[0], "site_survey.zip")));
        row[0].performClick();
        FilePreviewActivity fp = E2E.open(FilePreviewActivity.class, E2E.nextStarted(FilePreviewActivity.class, 2000));
        TextView open = fp.findViewById(R.id.bt_openordownload);
        assertEquals("开始下载", open.getText().toString());
        open.performClick();
        // the transfer manager queues the file's task for 1800 s; once it starts, the task sets its own timeout from the file's size
        BaseTask task = IMOApp.getDelayedTaskQueue().findQueue(1L << 32 | bob).getTaskByGuid(id);
        assertTrue("the download did not start", E2E.waitFor(10000, () -> task.getTimeOutInSeconds() != 1800));
        assertTrue("an 18 MB download is given " + task.getTimeOutInSeconds() + " s", task.getTimeOutInSeconds() > 180);
    }

    /** A document shared into a group, and one into a session, goes to that chat (a type-15 message the stand-in holds for it, once), not to the sharer; the sharer's own row is listed at once, turns to sent and is listed once when the chat is reopened. */
    @Test
    public void sharedFilesReachGroupAndSession() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group and session lists never arrived", E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        shareInto(2001, 2, "group_id", "freight_rates_2027.xlsx", "PK rates by lane");
        shareInto(3001, 3, "session_id", "pilot_feedback.txt", "pilot went well");
        assertTrue("the sharer got the files herself", e2e.probe.messagesTo(e2e.probe.uidOf("alice")).isEmpty());
    }

    /** With a chat open (its Messages row lets the share picker offer it), a document from another app is shared into chat id (type 2 group, 3 session). */
    private void shareInto(int id, int type, String idKey, String fileName, String body) throws Exception {
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", type).putExtra(idKey, id));
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("Sharing " + fileName);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.groupMessages(id).stream().anyMatch(m -> m.contains("Sharing " + fileName))));
        File doc = new File(E2E.app().getExternalFilesDir(null), fileName);
        Files.write(doc.toPath(), body.getBytes(StandardCharsets.UTF_8));
        E2E.open(WelcomeActivity.class, new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)).setClass(E2E.app(), WelcomeActivity.class));
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class,
                E2E.nextStarted(SelectRecentlyContactActivity.class, 5000));
        ListView list = picker.findViewById(R.id.lv_items);
        ListAdapter a = list.getAdapter();
        int p = -1;
        for (int k = 0; k < a.getCount(); k++)
            if (a.getItem(k) instanceof ListItem && (int) ((ListItem) a.getItem(k)).getId() == id && ((ListItem) a.getItem(k)).getObjBizType() == type) p = k;
        assertTrue("chat " + id + " is not offered", p >= 0);
        list.performItemClick(a.getView(p, null, list), p, a.getItemId(p));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("chat " + id + " got no file message for " + fileName, E2E.waitFor(20000, () -> e2e.probe.groupMessages(id).stream()
                .anyMatch(m -> m.contains("\"type\":15") && m.contains(fileName))));
        // alice's own row: the chat left open under the share reloads with it, and it turns to sent; reopened, it is listed once with the server's id
        E2E.waitFor(10000, () -> storedSentFiles(type, id) == 1);
        ChatActivity again = E2E.open(ChatActivity.class, E2E.nextStarted(ChatActivity.class, 2000));
        E2E.waitFor(10000, () -> fileRows(again, false).equals("1/1"));
        assertEquals("chat " + id + "'s file rows, listed/sent", "1/1", fileRows(again, false));
        assertEquals("the stand-in's copies", 1, e2e.probe.groupMessages(id).stream().filter(m -> m.contains("\"type\":15") && m.contains(fileName)).count());
        again.finish();
        ChatActivity reopened = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", type).putExtra(idKey, id));
        E2E.waitFor(5000, () -> fileRows(reopened, true).equals("1/1"));
        assertEquals("reopened, chat " + id + "'s file rows, listed/sent with the server's id", "1/1", fileRows(reopened, true));
        reopened.finish();
        chat.finish();
    }

    /** The chat's file rows: "listed/sent" (status 0, and with the server's id if withId). */
    /** The file rows of chat id (chatType 1 single, 2 group, 3 session) that alice's store holds as sent with the server's id: her client
     * applies the server's ack just after the server keeps the message, and a chat opened before that may list her row unsent or without the id. */
    static long storedSentFiles(int chatType, int id) {
        ChatDataManager db = ChatDataManager.getInstance();
        if (chatType == 1) return db.getSingleMessage(id, 0, 100).stream().filter(m -> m.getType() == 15 && m.getIsFailed() == 0 && m.getSrvMsgId() > 0).count();
        List<? extends GroupMsgDbItem> rows = chatType == 2 ? db.getQGroupMessageInfo(id, 0, 100) : db.getSessionMessageInfo(id, 0, 100);
        return rows.stream().filter(m -> m.getType() == 15 && m.getIsFailed() == 0 && m.getSrvMsgId() > 0).count();
    }

    static String fileRows(ChatActivity chat, boolean withId) {
        ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        int listed = 0, sent = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (!(item instanceof ChatMessage) || ((ChatMessage) item).getMsgType() != 15) continue;
            listed++;
            if (((ChatMessage) item).getStatus() == 0 && (!withId || ((ChatMessage) item).getSrvMsgId() > 0)) sent++;
        }
        return listed + "/" + sent;
    }

    /** A colleague's file in a group and in a session is downloaded by its name in that chat and saved with its content. */
    @Test
    public void colleaguesFileInAGroupAndASessionIsDownloaded() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group and session lists never arrived", E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        downloadIn(2, "group_id", 2001, e2e.probe.uidOf("bob"), "q3_budget_draft.csv", "region,budget\nnorth,1200\n");
        downloadIn(3, "session_id", 3001, e2e.probe.uidOf("dave"), "freeze_checklist.txt", "1. tag the build\n2. notify QA\n");
    }

    /** from's client shares a file into chat id (the stand-in holds it by its md5); alice downloads it from the chat. */
    private void downloadIn(int chatType, String idExtra, int id, int from, String name, String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
        e2e.probe.holdFile(md5, data);
        e2e.probe.sendMessageAs(from, id, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID()
                + "\",\"dt\":[{\"file\":{\"ext\":\"" + name.substring(name.lastIndexOf('.') + 1) + "\",\"fver\":1,\"gid\":" + id
                + ",\"cid\":" + NetworkConstants.cid + ",\"uid\":" + from + ",\"id\":\"" + java.util.UUID.randomUUID() + "\",\"md5\":\"" + md5
                + "\",\"nm\":\"" + name + "\",\"recv\":\"1\",\"rsv\":\"\",\"s\":" + data.length + ",\"t\":\"user\"}}]}");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", chatType).putExtra(idExtra, id));
        View[] row = new View[1];
        assertTrue("the chat shows no file message " + name, E2E.waitFor(10000,
                () -> (row[0] = chat.findViewById(R.id.ll_file)) != null && E2E.showsText(row[0], name)));
        row[0].performClick();
        Intent preview = E2E.nextStarted(FilePreviewActivity.class, 2000);
        assertNotNull("tapping the file opens no preview", preview);
        FilePreviewActivity fp = E2E.open(FilePreviewActivity.class, preview);
        TextView open = fp.findViewById(R.id.bt_openordownload);
        assertEquals("开始下载", open.getText().toString());
        open.performClick();
        assertTrue("the download of " + name + " did not finish", E2E.waitFor(40000, () -> "用其他应用打开".equals(open.getText().toString())));
        shadowOf(E2E.app()).clearNextStartedActivities();
        open.performClick();
        Intent view = shadowOf(E2E.app()).getNextStartedActivity();
        assertEquals(name, new File(view.getData().getPath()).getName());
        assertEquals(text, new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        fp.finish();
        chat.finish();
    }
}
