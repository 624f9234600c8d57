package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.dto.ListItem;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.module.selectperson.SelectGroupsActivity;
import com.elretor.module.selectperson.SelectOrgContactActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.network.conn.NetworkConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Long-pressing a sent text offers its menu; copy puts the text on the clipboard, delete removes it, recall takes it back, forward opens the
 * picker (recent chats, groups and sessions; the org tree's departments list their people).
 * A forwarded text reaches each group chosen under the picker's groups entry; a forwarded file reaches a group, the session and a colleague as that file.
 * A forwarded picture reaches the colleague chosen in the org tree, and the session chosen under the groups entry as that picture. */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    static TextView bubble(View v, String text) {
        if (v instanceof TextView && v.getId() == R.id.tv_msg && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = bubble(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private static void choose(View bubble, String item) {
        bubble.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no menu on long press", menu);
        CharSequence[] items = ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(menu)).getItems();
        int at = Arrays.asList(items).indexOf(item);
        assertTrue(item + " not in " + Arrays.toString(items), at >= 0);
        ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(menu)).clickOnItem(at);
        E2E.idle(300);
    }

    @Test
    public void copyAndDeleteASentText() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        String text = "Meeting moved to 3 pm";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        View root = chat.getWindow().getDecorView();
        assertTrue(E2E.waitFor(3000, () -> bubble(root, text) != null));

        choose(bubble(root, text), "复制");
        ClipboardManager clip = (ClipboardManager) E2E.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());

        choose(bubble(root, text), "删除");
        assertTrue("the deleted text still shows", E2E.waitFor(3000, () -> bubble(root, text) == null));
        assertFalse("the deleted text is still stored", IMOApp.imoStorage.queryMessages(bob, 0, 20).stream()
                .anyMatch(m -> m.getText().contains(text)));
    }

    /** Back in multi-select leaves selection mode and keeps the chat's messages on screen. */
    @Test
    public void backFromMultiSelectKeepsTheChatsMessages() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        View root = chat.getWindow().getDecorView();
        for (String text : new String[]{"Crates leave at noon", "Invoice follows tomorrow"}) {
            ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            assertTrue(E2E.waitFor(15000, () -> bubble(root, text) != null));
        }
        choose(bubble(root, "Crates leave at noon"), "更多");
        chat.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        E2E.idle(300);
        assertFalse("Back left the chat", chat.isFinishing());
        assertTrue("Back in multi-select emptied the chat", bubble(root, "Crates leave at noon") != null && bubble(root, "Invoice follows tomorrow") != null);
        View row = bubble(root, "Crates leave at noon");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        assertFalse("Back left the row's check box showing", row.findViewById(R.id.cb_check).isShown());
    }

    /** Leaving multi-select by 取消 or by Back gives the title bar back as it was, in a 1:1 chat and a group: the settings button, no 取消. */
    @Test
    public void leavingMultiSelectRestoresTheTitleBar() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        assertTrue(E2E.waitFor(20000, () -> E2E.groupLive(2001)));
        for (Intent open : new Intent[]{new Intent(E2E.app(), ChatActivity.class).putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1),
                new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001)}) {
            ChatActivity chat = E2E.open(ChatActivity.class, open);
            assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), open.hasExtra("uid") ? "Bob" : "Management Team")));
            View root = chat.getWindow().getDecorView(), cancel = chat.findViewById(R.id.btn_right_textview), settings = chat.findViewById(R.id.btn_right);
            assertTrue("the chat opened without its settings button", settings.isShown() && !cancel.isShown());
            ((EditText) chat.findViewById(R.id.et_msg_input)).setText("Pallets stacked by gate 2");
            chat.findViewById(R.id.btn_send).performClick();
            assertTrue(E2E.waitFor(15000, () -> bubble(root, "Pallets stacked by gate 2") != null));
            for (int way = 0; way < 2; way++) {
                choose(bubble(root, "Pallets stacked by gate 2"), "更多");
                assertEquals("取消", ((TextView) cancel).getText().toString());
                if (way == 0) cancel.performClick();
                else chat.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                E2E.idle(300);
                assertFalse((way == 0 ? "取消" : "Back") + " left 取消 in the title bar", cancel.isShown());
                assertTrue((way == 0 ? "取消" : "Back") + " did not bring the settings button back", settings.isShown());
            }
            chat.finish();
        }
    }

    @Test
    public void recallTakesASentTextBack() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        String text = "Price list attached by mistake";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        View root = chat.getWindow().getDecorView();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));
        assertTrue(E2E.waitFor(3000, () -> bubble(root, text) != null));

        choose(bubble(root, text), "撤回");
        assertTrue("the recall was not answered", E2E.waitFor(10000, () -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue("the recalled text still shows", E2E.waitFor(3000, () -> bubble(root, text) == null));
        assertFalse("the stand-in still delivers the recalled text", e2e.probe.messagesTo(bob).stream()
                .anyMatch(m -> m.contains(text) && !m.contains("recall")));
        assertTrue("the stored message is not marked recalled", IMOApp.imoStorage.queryMessages(bob, 0, 20).stream()
                .anyMatch(m -> m.getText().contains(text) && m.getReCallFlag() == 1));
    }

    /** The message menu in a group and a session: the sent texts take their server ids in the open chat (each listed once), and a recall reaches the stand-in and turns its row at once. */
    @Test
    public void recallInAGroupAndASessionTakesTheTextBack() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group and session lists never arrived", E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        for (int[] kind : new int[][] {{2, 2001}, {3, 3001}}) {
            ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", kind[0])
                    .putExtra(kind[0] == 2 ? "group_id" : "session_id", kind[1]));
            E2E.idle(2000);
            String text = "Wrong figures for " + kind[1];
            for (String t : new String[] {"Agenda for " + kind[1], text}) {
                ((EditText) chat.findViewById(R.id.et_msg_input)).setText(t);
                chat.findViewById(R.id.btn_send).performClick();
                assertTrue(E2E.waitFor(15000, () -> e2e.probe.groupMessages(kind[1]).stream().anyMatch(m -> m.contains(t))));
            }
            // erin's text has the app fetch the chat's news, which hand alice's two texts back too
            e2e.probe.sendAs(e2e.probe.uidOf("erin"), kind[1], "Noted " + kind[1]);
            View root = chat.getWindow().getDecorView();
            assertTrue(E2E.waitFor(15000, () -> bubble(root, "Noted " + kind[1]) != null));
            ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof ChatMessage) ids.add(((ChatMessage) list.getAdapter().getItem(i)).getSrvMsgId());
            assertEquals("server ids of the rows of chat " + kind[1], 3, ids.stream().filter(id -> id > 0).count());
            choose(bubble(root, text), "撤回");
            assertTrue("the recall was not answered", E2E.waitFor(10000, () -> !ShadowDialog.getLatestDialog().isShowing()));
            assertTrue("the recall did not reach the stand-in", e2e.probe.groupMessages(kind[1]).stream().anyMatch(m -> m.contains("recall")));
            assertTrue("the recalled text still shows", E2E.waitFor(3000, () -> bubble(root, text) == null));
            // the next fetch hands the recall back too: the tip stays
            e2e.probe.sendAs(e2e.probe.uidOf("erin"), kind[1], "Seen " + kind[1]);
            assertTrue(E2E.waitFor(15000, () -> bubble(root, "Seen " + kind[1]) != null));
            E2E.idle(1000);
            assertTrue("the recall tip is gone from chat " + kind[1], E2E.showsText(root, "你撤回了一条消息"));
            chat.finish();
        }
    }

    /** The message menu on a colleague's side: alice's recall of a group or session text turns into the recall tip in erin's open chat and on reopening. */
    @Test
    public void aColleaguesRecallShowsInTheGroupAndSession() {
        E2E.loginToMain("erin@acme", "erin123");
        assertTrue("the group and session lists never arrived", E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        int alice = e2e.probe.uidOf("alice");
        for (int[] kind : new int[][] {{2, 2001}, {3, 3001}}) {
            Intent open = new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", kind[0])
                    .putExtra(kind[0] == 2 ? "group_id" : "session_id", kind[1]);
            ChatActivity chat = E2E.open(ChatActivity.class, open);
            String guid = java.util.UUID.randomUUID().toString(), text = "Draft figures for " + kind[1];
            e2e.probe.sendMessageAs(alice, kind[1], "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":12,\"guid\":\"" + guid
                    + "\",\"dt\":[{\"txt\":{\"v\":\"" + text + "\"}}]}");
            assertTrue(E2E.waitFor(15000, () -> bubble(chat.getWindow().getDecorView(), text) != null));
            // what alice's client sends as she recalls it
            e2e.probe.sendMessageAs(alice, kind[1], com.elretor.util.FileUtils.buildReplyMessage(java.util.UUID.randomUUID().toString(), guid, "Alice").toString());
            assertTrue("the recalled text still shows in the open chat " + kind[1], E2E.waitFor(10000, () -> bubble(chat.getWindow().getDecorView(), text) == null
                    && E2E.showsText(chat.getWindow().getDecorView(), "撤回")));
            chat.finish();
            View root = E2E.open(ChatActivity.class, open).getWindow().getDecorView();
            assertTrue("the recalled text still shows in " + kind[1], E2E.waitFor(5000, () -> bubble(root, text) == null && E2E.showsText(root, "撤回")));
        }
    }

    /** After alice recalls her newest text in Sales Team and in her chat with Bob and dave his in Release planning, their 消息 rows (read back from the store) show
     * the recall tip, not the text; dave's next text shows again. */
    @Test
    public void aRecalledNewestTextLeavesTheRecallTipOnItsMessagesRow() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.groupLive(2002) && E2E.sessionLive(3001)));
        String text = "Audit: recount aisle 7 at 16:00", guid = java.util.UUID.randomUUID().toString();
        int bob = e2e.probe.uidOf("bob");
        for (Intent open : new Intent[]{new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2002),
                new Intent(E2E.app(), ChatActivity.class).putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1)}) {
            ChatActivity chat = E2E.open(ChatActivity.class, open);
            java.util.function.Supplier<List<String>> sent = () -> open.getIntExtra("chatType", 0) == 1 ? e2e.probe.messagesTo(bob) : e2e.probe.groupMessages(2002);
            ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            assertTrue(E2E.waitFor(15000, () -> sent.get().stream().anyMatch(m -> m.contains(text)) && bubble(chat.getWindow().getDecorView(), text) != null));
            choose(bubble(chat.getWindow().getDecorView(), text), "撤回");
            assertTrue(E2E.waitFor(10000, () -> sent.get().stream().anyMatch(m -> m.contains("recall"))));
            chat.finish();
        }
        int dave = e2e.probe.uidOf("dave");
        e2e.probe.sendMessageAs(dave, 3001, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":12,\"guid\":\"" + guid + "\",\"dt\":[{\"txt\":{\"v\":\"Freeze on Friday\"}}]}");
        assertTrue(E2E.waitFor(10000, () -> messagesRow(main, "Release planning", "Freeze on Friday")));
        e2e.probe.sendMessageAs(dave, 3001, com.elretor.util.FileUtils.buildReplyMessage(java.util.UUID.randomUUID().toString(), guid, "Dave").toString());
        assertTrue("a recalled text still shows on its 消息 row", E2E.waitFor(10000, () -> messagesRow(main, "Sales Team", "你撤回了一条消息")
                && messagesRow(main, "Bob Li", "你撤回了一条消息")
                && messagesRow(main, "Release planning", "Dave Chen对方撤回了一条消息")));
        e2e.probe.sendAs(dave, 3001, "Freeze moved to Monday");
        assertTrue(E2E.waitFor(10000, () -> messagesRow(main, "Release planning", "Dave Chen: Freeze moved to Monday")));
    }

    /** Reopening a group after alice recalled her newest text there leaves the input box empty; a draft left there comes back. */
    @Test
    public void reopeningAGroupAfterARecallLeavesTheInputEmpty() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.groupLive(2001)));
        Intent open = new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        View root = chat.get().getWindow().getDecorView();
        String text = "Board r12: salary bands leak, do not forward";
        ((EditText) chat.get().findViewById(R.id.et_msg_input)).setText(text);
        chat.get().findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.groupMessages(2001).stream().anyMatch(m -> m.contains(text)) && bubble(root, text) != null));
        choose(bubble(root, text), "撤回");
        assertTrue(E2E.waitFor(10000, () -> e2e.probe.groupMessages(2001).stream().anyMatch(m -> m.contains("recall"))));
        chat.pause().stop().destroy();
        chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        E2E.idle(1000);
        assertEquals("the input box after reopening", "", ((EditText) chat.get().findViewById(R.id.et_msg_input)).getText().toString());
        ((EditText) chat.get().findViewById(R.id.et_msg_input)).setText("Minutes follow tomorrow");
        chat.pause().stop().destroy();
        EditText input = Robolectric.buildActivity(ChatActivity.class, open).setup().get().findViewById(R.id.et_msg_input);
        assertTrue("the draft did not come back", E2E.waitFor(3000, () -> input.getText().toString().equals("Minutes follow tomorrow")));
    }

    /** Whether the 消息 tab, reloaded, lists a row showing title and text. */
    private static boolean messagesRow(MainActivityGroup main, String title, String text) {
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof RecentContactFragment) ((RecentContactFragment) f).onFragmentResume();
        E2E.idle(500);
        ListView list = main.findViewById(R.id.recent_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (E2E.showsText(list.getAdapter().getView(i, null, list), title) && E2E.showsText(list.getAdapter().getView(i, null, list), text)) return true;
        return false;
    }

    private static int find(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int k = 0; k < a.getCount(); k++)
            if (a.getItem(k) instanceof ListItem && name.equals(((ListItem) a.getItem(k)).getName())) return k;
        return -1;
    }

    @Test
    public void forwardPickerOffersRecentChatsAndTheOrgTree() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000); // alice's groups and session arrive after login
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        String text = "Forward this to the team";
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        View root = chat.getWindow().getDecorView();
        assertTrue(E2E.waitFor(15000, () -> bubble(root, text) != null));
        assertTrue(E2E.waitFor(5000, () -> !IMOApp.getInstance().getSessionManager().getAllSessions().isEmpty()));

        choose(bubble(root, text), "转发");
        Intent pick = E2E.nextStarted(SelectRecentlyContactActivity.class, 3000);
        assertNotNull("forward opens no picker", pick);
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, pick);
        assertTrue("the recent chat with bob is not offered", find(picker.findViewById(R.id.lv_items), "Bob Li") >= 0);

        picker.findViewById(R.id.organize).performClick();
        SelectOrgContactActivity org = E2E.open(SelectOrgContactActivity.class, E2E.nextStarted(SelectOrgContactActivity.class, 3000));
        ListView depts = org.findViewById(R.id.lv_items);
        int management = find(depts, "Management");
        assertTrue("the org tree lists no departments", management >= 0);
        depts.performItemClick(depts.getAdapter().getView(management, null, depts), management, 0);
        assertTrue("the department does not list its people", find(org.findViewById(R.id.lv_items), "Erin Liu") >= 0);
    }

    @Test
    public void forwardedTextReachesTheChosenGroups() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.groupLive(2001) && E2E.groupLive(2002) && E2E.sessionLive(3001)));
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        View root = chat.getWindow().getDecorView();
        // the session gets a second text as well; each arrives as a text (type 12), as in groups
        for (String[] group : new String[][]{{"2001", "Management Team", "Samples arrive on Friday"}, {"2002", "Sales Team", "Samples arrive on Friday"},
                {"3001", "Release planning", "Samples arrive on Friday"}, {"3001", "Release planning", "Pallet count is 48 for Thursday"}}) {
            String text = group[2];
            if (bubble(root, text) == null) {
                ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
                chat.findViewById(R.id.btn_send).performClick();
            }
            assertTrue(E2E.waitFor(15000, () -> bubble(root, text) != null));
            choose(bubble(root, text), "转发");
            SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class,
                    E2E.nextStarted(SelectRecentlyContactActivity.class, 3000));
            picker.findViewById(R.id.rl_ngroup).performClick();
            SelectGroupsActivity groups = E2E.open(SelectGroupsActivity.class, E2E.nextStarted(SelectGroupsActivity.class, 3000));
            ListView list = groups.findViewById(R.id.lv_items);
            assertTrue(E2E.waitFor(3000, () -> find(list, group[1]) >= 0));
            int at = find(list, group[1]);
            list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue("no \"forward to\" confirmation", confirm.isShowing());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            int id = Integer.parseInt(group[0]);
            assertTrue("the forwarded text never reached " + group[1] + " as text", E2E.waitFor(15000,
                    () -> e2e.probe.groupMessages(id).stream().anyMatch(m -> m.contains(text) && m.contains("\"type\":12"))));
        }
    }

    private static List<View> pictures(View v, List<View> out) {
        if (v.getId() == R.id.giv_msg && v.isShown()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pictures(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static String pictureMd5(String msg) {
        try {
            return new JSONObject(msg).getJSONArray("dt").getJSONObject(0).getJSONObject("img").optString("md5");
        } catch (JSONException e) {
            return null;
        }
    }

    @Test
    public void forwardedPictureReachesTheColleagueAndTheSession() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.sessionLive(3001)));
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        PhotoViewerTest.sendPicture(e2e, chat, bob);
        View[] picture = new View[1];
        assertTrue(E2E.waitFor(3000, () -> (picture[0] = chat.findViewById(R.id.giv_msg)) != null && picture[0].isShown()));

        choose(picture[0], "转发");
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class,
                E2E.nextStarted(SelectRecentlyContactActivity.class, 3000));
        picker.findViewById(R.id.organize).performClick();
        SelectOrgContactActivity org = E2E.open(SelectOrgContactActivity.class, E2E.nextStarted(SelectOrgContactActivity.class, 3000));
        ListView list = org.findViewById(R.id.lv_items);
        int at = find(list, "Management");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        int erin = e2e.probe.uidOf("erin"), to = find(list, "Erin Liu");
        list.performItemClick(list.getAdapter().getView(to, null, list), to, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the forwarded picture never reached erin", E2E.waitFor(20000,
                () -> e2e.probe.messagesTo(erin).stream().anyMatch(m -> m.contains("\"type\":13"))));

        // two pictures forwarded into the session arrive there as those pictures (their md5s), not as new ones
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        PhotoViewerTest.sendPicture(chat, green, "whiteboard.png", () -> e2e.probe.messagesTo(bob));
        assertTrue(E2E.waitFor(10000, () -> pictures(chat.getWindow().getDecorView(), new ArrayList<>()).size() == 2
                && !IMOApp.getInstance().getSessionManager().getAllSessions().isEmpty()));
        for (int k = 0; k < 2; k++) {
            String md5 = pictureMd5(e2e.probe.messagesTo(bob).get(k));
            choose(pictures(chat.getWindow().getDecorView(), new ArrayList<>()).get(k), "转发");
            picker = E2E.open(SelectRecentlyContactActivity.class, E2E.nextStarted(SelectRecentlyContactActivity.class, 3000));
            picker.findViewById(R.id.rl_ngroup).performClick();
            SelectGroupsActivity groups = E2E.open(SelectGroupsActivity.class, E2E.nextStarted(SelectGroupsActivity.class, 3000));
            ListView chats = groups.findViewById(R.id.lv_items);
            assertTrue(E2E.waitFor(3000, () -> find(chats, "Release planning") >= 0));
            at = find(chats, "Release planning");
            chats.performItemClick(chats.getAdapter().getView(at, null, chats), at, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue("the forwarded picture never reached Release planning", E2E.waitFor(20000, () -> e2e.probe.groupMessages(3001)
                    .stream().anyMatch(m -> m.contains("\"type\":13") && md5.equals(pictureMd5(m)))));
        }
    }

    /** A file alice shared into her chat with bob and one bob sent that she never fetched, each forwarded from there into a group and into the session,
     * reach each once as that file (its md5, whose bytes the stand-in holds for a member to fetch), and alice's row there turns to sent with the server's id. */
    @Test
    public void forwardedFileReachesTheGroupAndTheSession() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.groupLive(2002) && E2E.sessionLive(3001)));
        int bob = e2e.probe.uidOf("bob");
        String lanesMd5 = fileFromBob(bob, "lane,km\nA-B,340\n".getBytes(StandardCharsets.UTF_8));
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("Rates follow");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).size() == 1));
        File doc = new File(E2E.app().getExternalFilesDir(null), "rates.csv");
        byte[] data = "lane,rate\nA-B,120\n".getBytes(StandardCharsets.UTF_8);
        Files.write(doc.toPath(), data);
        E2E.open(WelcomeActivity.class, new Intent(Intent.ACTION_SEND).setType("text/csv")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)).setClass(E2E.app(), WelcomeActivity.class));
        SelectRecentlyContactActivity share = E2E.open(SelectRecentlyContactActivity.class, E2E.nextStarted(SelectRecentlyContactActivity.class, 5000));
        ListView people = share.findViewById(R.id.lv_items);
        int bobAt = find(people, "Bob Li");
        people.performItemClick(people.getAdapter().getView(bobAt, null, people), bobAt, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(E2E.waitFor(20000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains("rates.csv"))));
        ChatActivity again = E2E.open(ChatActivity.class, E2E.nextStarted(ChatActivity.class, 2000));
        String[][] files = {{"rates.csv", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)))}, {"lanes.csv", lanesMd5}};
        for (int n = 0; n < files.length; n++) {
            String name = files[n][0], md5 = files[n][1], rows = (n + 1) + "/" + (n + 1);
            View[] row = new View[1];
            assertTrue("no row of " + name, E2E.waitFor(20000, () -> (row[0] = fileRow(again, name)) != null));
            for (String[] to : new String[][] {{"2002", "Sales Team", "group_id", "2"}, {"3001", "Release planning", "session_id", "3"}}) {
                choose(row[0], "转发");
                SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, E2E.nextStarted(SelectRecentlyContactActivity.class, 3000));
                picker.findViewById(R.id.rl_ngroup).performClick();
                SelectGroupsActivity groups = E2E.open(SelectGroupsActivity.class, E2E.nextStarted(SelectGroupsActivity.class, 3000));
                ListView list = groups.findViewById(R.id.lv_items);
                assertTrue(E2E.waitFor(3000, () -> find(list, to[1]) >= 0));
                int at = find(list, to[1]), id = Integer.parseInt(to[0]);
                list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                E2E.waitFor(20000, () -> e2e.probe.groupMessages(id).stream().anyMatch(m -> m.contains("\"type\":15") && m.contains(name)));
                assertEquals("the forwarded " + name + "'s copies in " + to[1], 1, e2e.probe.groupMessages(id).stream()
                        .filter(m -> m.contains("\"type\":15") && m.contains(md5) && m.contains(name)).count());
                assertTrue("a member cannot fetch the file's bytes", e2e.probe.storedFiles().contains(md5));
                int copies = n + 1;
                E2E.waitFor(10000, () -> FilePreviewTest.storedSentFiles(Integer.parseInt(to[3]), id) == copies);
                ChatActivity there = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", Integer.parseInt(to[3])).putExtra(to[2], id));
                E2E.waitFor(5000, () -> FilePreviewTest.fileRows(there, true).equals(rows));
                assertEquals("alice's rows in " + to[1] + ", listed/sent with the server's id", rows, FilePreviewTest.fileRows(there, true));
                there.finish();
            }
        }
    }

    /** A file lanes.csv holding data (whose bytes the stand-in holds) that bob sends alice, as she gets it, not fetched; its md5. */
    private String fileFromBob(int bob, byte[] data) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        e2e.probe.holdFile(md5, data);
        e2e.probe.sendAs("bob", e2e.probe.uidOf("alice"), "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID()
                + "\",\"dt\":[{\"file\":{\"ext\":\"csv\",\"fver\":1,\"cid\":" + NetworkConstants.cid + ",\"uid\":" + bob + ",\"id\":\"" + java.util.UUID.randomUUID()
                + "\",\"md5\":\"" + md5 + "\",\"nm\":\"lanes.csv\",\"recv\":\"1\",\"rsv\":\"\",\"s\":" + data.length + ",\"t\":\"user\"}}]}");
        assertTrue("bob's file never came", E2E.waitFor(15000, () -> IMOApp.imoStorage.getUserMsgCount(bob) == 1));
        return md5;
    }

    /** A file bob sent that alice never fetched, forwarded from her chat with bob to erin (picked in the org tree), reaches erin once as that file
     * (its md5, whose bytes the stand-in holds for her to fetch), and alice's row in her chat with erin turns to sent with the server's id. */
    @Test
    public void forwardedFileReachesTheColleague() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob"), erin = e2e.probe.uidOf("erin");
        String md5 = fileFromBob(bob, "lane,km\nC-D,95\n".getBytes(StandardCharsets.UTF_8));
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        View[] row = new View[1];
        assertTrue(E2E.waitFor(20000, () -> (row[0] = fileRow(chat, "lanes.csv")) != null));
        choose(row[0], "转发");
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, E2E.nextStarted(SelectRecentlyContactActivity.class, 3000));
        picker.findViewById(R.id.organize).performClick();
        SelectOrgContactActivity org = E2E.open(SelectOrgContactActivity.class, E2E.nextStarted(SelectOrgContactActivity.class, 3000));
        ListView list = org.findViewById(R.id.lv_items);
        int at = find(list, "Management");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        int to = find(list, "Erin Liu");
        list.performItemClick(list.getAdapter().getView(to, null, list), to, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        E2E.waitFor(20000, () -> e2e.probe.messagesTo(erin).stream().anyMatch(m -> m.contains("lanes.csv")));
        assertEquals("the forwarded file's copies to erin", 1, e2e.probe.messagesTo(erin).stream()
                .filter(m -> m.contains("\"type\":15") && m.contains(md5) && m.contains("lanes.csv")).count());
        assertTrue("erin cannot fetch the file's bytes", e2e.probe.storedFiles().contains(md5));
        E2E.waitFor(10000, () -> FilePreviewTest.storedSentFiles(1, erin) == 1);
        ChatActivity there = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", erin).putExtra("chatType", 1));
        E2E.waitFor(5000, () -> FilePreviewTest.fileRows(there, true).equals("1/1"));
        assertEquals("alice's row to erin, listed/sent with the server's id", "1/1", FilePreviewTest.fileRows(there, true));
    }

    /** The file row of the open chat that shows name (scrolled to), or null. */
    private static View fileRow(ChatActivity chat, String name) {
        ListView list = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        for (int i = list.getCount() - 1; i >= 0; i--) {
            if (list.getItemAtPosition(i) instanceof ChatMessage && String.valueOf(((ChatMessage) list.getItemAtPosition(i)).getMsgJson()).contains(name)) {
                list.setSelection(i);
                E2E.idle(300);
                return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.ll_file);
            }
        }
        return null;
    }
}
