package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chatrecord.ChatRecordSearchBgActivity;
import com.elretor.module.chatrecord.GroupChatRecordSearchBgActivity;
import com.elretor.module.chatrecord.SessionChatRecordSearchBgActivity;
import com.elretor.module.dialogue.ChatInfoActivity;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.SearchBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Searching inside one chat's history (chat settings → find) lists a sent message by a word of it, and not a word it lacks;
 * each chat's search (1:1 with carol, group 2001, session 3001) opens on its newest ten. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordSearchTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close();
    }

    /** Types word into the search bar of a chat-record search screen. */
    public static void type(android.app.Activity screen, String word) {
        SearchBarView bar = screen.findViewById(R.id.view_searchbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof EditText) ((EditText) bar.getChildAt(i)).setText(word);
    }

    @Test
    public void aWordOfASentMessageFindsIt() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        E2E.idle(1000);
        String text = "The Forecast for next quarter"; // the row shows it whatever the case of the typed word
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(E2E.waitFor(15000, () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains(text))));

        chat.findViewById(R.id.btn_right).performClick();
        ChatInfoActivity info = E2E.open(ChatInfoActivity.class, E2E.nextStarted(ChatInfoActivity.class, 2000));
        info.findViewById(R.id.find_chatinfo).performClick();
        Intent next = E2E.nextStarted(ChatRecordSearchBgActivity.class, 2000);
        assertNotNull("find in chat opens no search", next);
        ChatRecordSearchBgActivity screen = E2E.open(ChatRecordSearchBgActivity.class, next);
        View results = screen.findViewById(R.id.searchResultListView);
        View nothing = screen.findViewById(R.id.tv_nothing);

        type(screen, "forecast");
        assertTrue("message not found", E2E.waitFor(5000, () -> E2E.showsText(results, text)));
        type(screen, "invoice");
        assertTrue("a missing word still lists the message",
                E2E.waitFor(5000, () -> !E2E.showsText(results, text) && nothing.getVisibility() == View.VISIBLE));
    }

    /** Memo i: colleagues' texts 1 to 12 (carol's to alice, bob's in group 2001, erin's in session 3001), alice's 13 typed in each chat; 1, 7 and 13 name Porto. */
    private static String memo(int i) {
        return "Memo " + i + (i % 6 == 1 ? " for Porto" : "") + " end";
    }

    /** Logs in as alice and has the colleagues send memos 1 to 12 to her chats, one memo at a time. */
    private void receiveMemos() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group and session lists never arrived", E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        int carol = e2e.probe.uidOf("carol");
        for (int i = 1; i <= 12; i++) {
            int n = i;
            e2e.probe.sendAs("carol", e2e.probe.uidOf("alice"), "{\"dt\":[{\"txt\":{\"v\":\"" + memo(i) + "\"}}]}");
            e2e.probe.sendAs(e2e.probe.uidOf("bob"), 2001, memo(i));
            e2e.probe.sendAs(e2e.probe.uidOf("erin"), 3001, memo(i));
            assertTrue("memo " + i + " never stored", E2E.waitFor(15000, () -> IMOApp.imoStorage.getUserMsgCount(carol) == n
                    && IMOApp.imoStorage.getGroupMsgCount(2001) == n && IMOApp.imoStorage.getSessionMsgCount(3001) == n));
        }
    }

    /** Alice types memo 13 in chat k (0: 1:1 with carol, 1: group 2001, 2: session 3001), then opens its history search from the title button's settings. */
    private Activity searchOf(int k) {
        int carol = e2e.probe.uidOf("carol");
        Intent open = new Intent(E2E.app(), ChatActivity.class);
        open = k == 0 ? open.putExtra("cid", NetworkConstants.cid).putExtra("uid", carol).putExtra("chatType", 1)
                : k == 1 ? open.putExtra("chatType", 2).putExtra("group_id", 2001) : open.putExtra("chatType", 3).putExtra("session_id", 3001);
        ChatActivity chat = E2E.open(ChatActivity.class, open);
        E2E.idle(1000);
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText(memo(13));
        chat.findViewById(R.id.btn_send).performClick();
        BooleanSupplier sent = k == 0 ? () -> e2e.probe.messagesTo(carol).stream().anyMatch(m -> m.contains(memo(13)))
                : () -> e2e.probe.groupMessages(k == 1 ? 2001 : 3001).stream().anyMatch(m -> m.contains(memo(13)));
        assertTrue(E2E.waitFor(15000, sent));
        chat.findViewById(R.id.btn_right).performClick();
        Class<? extends Activity> settings = new Class[] {ChatInfoActivity.class, QGroupSettingActivitiy.class, SessionSettingActivitiy.class}[k];
        E2E.open(settings, E2E.nextStarted(settings, 3000)).findViewById(R.id.find_chatinfo).performClick();
        Class<? extends Activity> search = new Class[] {ChatRecordSearchBgActivity.class, GroupChatRecordSearchBgActivity.class, SessionChatRecordSearchBgActivity.class}[k];
        return E2E.open(search, E2E.nextStarted(search, 2000));
    }

    /** The memo numbers list's rows show as text, in order; 0 for a row showing a message's JSON. */
    private static List<Integer> memos(ListView list) {
        List<Integer> shown = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (E2E.showsText(row, "\"txt\"")) shown.add(0);
            for (int i = 1; i <= 13; i++) if (E2E.showsText(row, "Memo " + i + " ")) shown.add(i);
        }
        return shown;
    }

    @Test
    public void eachChatsSearchOpensOnItsNewestTen() {
        receiveMemos();
        for (int k = 0; k < 3; k++) {
            Activity screen = searchOf(k);
            assertEquals("chat " + k + "'s recent records", Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12, 13), memos(screen.findViewById(R.id.chat_record_list)));
        }
    }

    @Test
    public void aWordIsFoundInTheTextsAndNotInTheirJson() {
        receiveMemos();
        for (int k = 0; k < 3; k++) {
            Activity screen = searchOf(k);
            ListView results = screen.findViewById(R.id.searchResultListView);
            type(screen, "porto");
            E2E.waitFor(5000, () -> memos(results).equals(Arrays.asList(1, 7, 13)));
            assertEquals("chat " + k + " lists", Arrays.asList(1, 7, 13), memos(results));
            type(screen, "txt"); // a word only in the stored JSON
            assertTrue("chat " + k + " finds txt", E2E.waitFor(5000,
                    () -> memos(results).isEmpty() && screen.findViewById(R.id.tv_nothing).getVisibility() == View.VISIBLE));
        }
    }
}
