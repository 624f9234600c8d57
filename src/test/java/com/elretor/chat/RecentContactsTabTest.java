package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.swipelistview.SwipeMenuLayout;
import com.elretor.view.swipelistview.SwipeMenuListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The Messages tab shows the store's recent rows; swipe-delete removes the row and the store row; the swipe star asks to collect the contact. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactsTabTest {

    /** The store is a process-wide singleton: leave it closed for the next test. */
    @After
    public void closeStore() {
        ChatDataManager.getInstance().close();
    }

    private static List<RecentMessageItem> rows(ListView list) {
        List<RecentMessageItem> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof RecentMessageItem) rows.add((RecentMessageItem) a.getItem(i));
        }
        return rows;
    }

    /** The count the bottom bar shows on the Messages tab ("" when none) */
    private static String messagesBadge(GridView bar) {
        TextView count = bar.getAdapter().getView(0, null, bar).findViewById(R.id.tv_bottombar_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** alice signed in on Messages: the bottom bar, once its badge counts the seed's unread "Service update" */
    private static GridView signedInBar() {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        assertTrue(E2E.waitFor(5000, () -> "1".equals(messagesBadge(bar))));
        return bar;
    }

    /** The rows once they number n (the list reloads off the main thread), or as they stand after 2 s. */
    private static List<RecentMessageItem> rowsOnceCounted(ListView list, int n) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        List<RecentMessageItem> rows = rows(list);
        for (int i = 0; i < 100 && rows.size() != n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            rows = rows(list);
        }
        return rows;
    }

    @Test
    public void storedConversationShowsAndSwipeDeleteRemovesIt() throws Exception {
        ChatDataManager store = ChatDataManager.getInstance();
        store.open(9001);
        int before = store.getAllRecentContactInfo2().size();
        // a one-to-one chat with uid 42, as the single-chat manager records an arriving message
        RecentMessageItem item = new RecentMessageItem(1, 3, 42, 0, 2, "", "2026-12-17",
                "03:00:00", 0, 0, 0, 1L, 0);
        store.insertRecent(item);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecentContactFragment fragment = new RecentContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        fragment.onFragmentResume();
        SwipeMenuListView list = (SwipeMenuListView) fragment.getView().findViewById(R.id.recent_list);
        List<RecentMessageItem> rows = rowsOnceCounted(list, before + 1);
        assertEquals(before + 1, rows.size());
        int pos = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getTypeKey() == item.getTypeKey()) pos = i;
        }
        assertTrue(pos >= 0);

        // the row's "delete" button (index 1 of its swipe menu)
        Field f = SwipeMenuListView.class.getDeclaredField("onIconClickListener");
        f.setAccessible(true);
        ((SwipeMenuListView.MenuItemClickListener) f.get(list)).onMenuItemClick(pos, null, 1, null);
        rows = rowsOnceCounted(list, before);
        assertEquals(before, rows.size());
        for (RecentMessageItem r : rows) assertFalse(r.getTypeKey() == item.getTypeKey());
        assertEquals(before, store.getAllRecentContactInfo2().size());
    }

    @Test
    public void swipeStarAsksToCollectTheContact() throws Exception {
        E2E e2e = E2E.start();
        try {
            MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
            int bob = e2e.probe.uidOf("bob");
            ChatDataManager.getInstance().insertRecent(new RecentMessageItem(1, 1001, bob, 0, 2, "", "2026-12-17",
                    "03:00:00", 0, 0, 0, 1L, 0));
            for (Object f : main.getSupportFragmentManager().getFragments())
                if (f instanceof RecentContactFragment) ((RecentContactFragment) f).onFragmentResume();
            SwipeMenuListView list = main.findViewById(R.id.recent_list);
            assertTrue(E2E.waitFor(5000, () -> rows(list).stream().anyMatch(r -> r.getUid() == bob)));
            int pos = 0;
            while (!(list.getAdapter().getItem(pos) instanceof RecentMessageItem) || ((RecentMessageItem) list.getAdapter().getItem(pos)).getUid() != bob) pos++;
            SwipeMenuLayout row = (SwipeMenuLayout) list.getAdapter().getView(pos, null, list);
            row.getMenuView().getChildAt(0).performClick(); // the star, left of delete
            assertTrue("the star sent no collect request", E2E.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null
                    && E2E.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请求中")));
        } finally {
            e2e.stop();
        }
    }

    /** Chats that come while a second tap on Messages shows 班会 are counted on the bottom badge, and listed once 消息 is tapped. */
    @Test
    public void rowThatCameDuringTheRingSegmentShowsOnMessages() {
        E2E e2e = E2E.start();
        try {
            MainActivityGroup.setCurrentTab(0);
            MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
            int bob = e2e.probe.uidOf("bob");
            GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
            bar.performItemClick(bar.getChildAt(0), 0, 0);
            assertTrue(E2E.waitFor(5000, () -> ((RadioButton) main.findViewById(R.id.rb_center_right)).isChecked()));
            e2e.probe.sendAs("bob", e2e.probe.uidOf("alice"), "{\"dt\":[{\"txt\":{\"v\":\"Lunch?\"}}]}");
            assertTrue(E2E.waitFor(10000, () -> ChatDataManager.getInstance().getAllRecentContactInfo2().stream().anyMatch(r -> r.getUid() == bob)));
            E2E.idle(1500); // the reload the new row asks for has run
            // the bottom badge counts what comes meanwhile (with the seed's unread "Service update")
            for (String who : new String[]{"carol", "dave"}) e2e.probe.sendAs(who, e2e.probe.uidOf("alice"), "{\"dt\":[{\"txt\":{\"v\":\"Lunch?\"}}]}");
            assertTrue("the Messages badge does not count them while 班会 shows", E2E.waitFor(10000,
                    () -> "4".equals(messagesBadge(bar)) && main.findViewById(R.id.recent_list).getVisibility() != View.VISIBLE));
            main.findViewById(R.id.rb_center_left).performClick();
            SwipeMenuListView list = main.findViewById(R.id.recent_list);
            assertTrue("the new row is not listed", E2E.waitFor(5000, () -> rows(list).stream().anyMatch(r -> r.getUid() == bob)));
        } finally {
            e2e.stop();
        }
    }

    /** Texts that come while 通讯录 or 我的 shows are counted on the Messages badge as they come, and listed once Messages is tapped. */
    @Test
    public void textsThatCameOnOtherTabsCountOnTheMessagesBadge() {
        E2E e2e = E2E.start();
        try {
            GridView bar = signedInBar();
            int[] tabs = {3, 4, 0}; // 通讯录, 我的, then Messages itself
            String[] writers = {"gina", "carol", "dave"};
            for (int i = 0; i < tabs.length; i++) {
                int tab = tabs[i];
                bar.performItemClick(bar.getChildAt(tab), tab, tab);
                E2E.idle(600);
                e2e.probe.sendAs(writers[i], e2e.probe.uidOf("alice"), "{\"dt\":[{\"txt\":{\"v\":\"Lunch?\"}}]}");
                String expected = String.valueOf(2 + i);
                assertTrue("the Messages badge does not count a text that came on tab " + tab,
                        E2E.waitFor(10000, () -> expected.equals(messagesBadge(bar))));
            }
            SwipeMenuListView list = bar.getRootView().findViewById(R.id.recent_list);
            int gina = e2e.probe.uidOf("gina"), carol = e2e.probe.uidOf("carol");
            assertTrue("the rows are not listed", E2E.waitFor(5000, () -> rows(list).stream().anyMatch(r -> r.getUid() == gina)
                    && rows(list).stream().anyMatch(r -> r.getUid() == carol)));
        } finally {
            e2e.stop();
        }
    }

    /** A chat read (opened as from a notice) while 我的, 通讯录 or 消息 shows brings the Messages badge down by its count. */
    @Test
    public void chatReadWhileAnotherTabShowsLowersTheMessagesBadge() {
        E2E e2e = E2E.start();
        try {
            GridView bar = signedInBar();
            int[] tabs = {4, 3, 0}; // 我的, 通讯录, then Messages itself
            String[][] writers = {{"bob", "dave"}, {"carol", "erin"}, {"frank", "gina"}};
            for (int i = 0; i < tabs.length; i++) {
                bar.performItemClick(bar.getChildAt(tabs[i]), tabs[i], tabs[i]);
                E2E.idle(600);
                int writer = e2e.probe.uidOf(writers[i][0]), alice = e2e.probe.uidOf("alice");
                e2e.probe.sendAs(writers[i][0], alice, "{\"dt\":[{\"txt\":{\"v\":\"Lunch?\"}}]}");
                e2e.probe.sendAs(writers[i][0], alice, "{\"dt\":[{\"txt\":{\"v\":\"At 12?\"}}]}");
                e2e.probe.sendAs(writers[i][1], alice, "{\"dt\":[{\"txt\":{\"v\":\"Hello\"}}]}");
                String all = String.valueOf(4 + i), left = String.valueOf(2 + i); // each round leaves one more: the first writer's two are read, the second's one stays
                assertTrue(E2E.waitFor(10000, () -> all.equals(messagesBadge(bar))));
                ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                        new Intent(E2E.app(), ChatActivity.class).putExtra("uid", writer).putExtra("chatType", 1)).setup();
                E2E.idle(1000);
                chat.get().finish(); // left, as with Back
                chat.pause().stop().destroy();
                assertTrue("the Messages badge stays at " + messagesBadge(bar) + " after " + writers[i][0] + "'s chat was read on tab " + tabs[i],
                        E2E.waitFor(10000, () -> left.equals(messagesBadge(bar))));
            }
        } finally {
            e2e.stop();
        }
    }

    /** Bob recalls a text alice got live while she is logged out; after her next login (the offline fetch) the 消息 row reads the recall tip and the chat shows one tip. */
    @Test
    public void aColleaguesRecallFetchedAtLoginTurnsTheRowAndShowsOnce() {
        E2E e2e = E2E.start();
        try {
            MainActivityGroup.setCurrentTab(0);
            E2E.loginToMain(E2E.ALICE, "alice123");
            int bob = e2e.probe.uidOf("bob"), alice = e2e.probe.uidOf("alice");
            String guid = java.util.UUID.randomUUID().toString();
            e2e.probe.sendAs("bob", alice, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":12,\"guid\":\"" + guid + "\",\"dt\":[{\"txt\":{\"v\":\"Refund doubled\"}}]}");
            assertTrue(E2E.waitFor(10000, () -> e2e.probe.messagesTo(alice).stream().noneMatch(m -> m.contains(guid))));
            IMOApp.getInstance().resetAndDisconnect(); // alice logs out; bob recalls his text
            E2E.idle(300);
            E2E.endServices();
            e2e.probe.sendAs("bob", alice, com.elretor.util.FileUtils.buildReplyMessage(java.util.UUID.randomUUID().toString(), guid, "Bob").toString());
            MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
            SwipeMenuListView list = main.findViewById(R.id.recent_list);
            assertTrue("the 消息 row still shows the recalled text", E2E.waitFor(10000, () -> {
                for (Object f : main.getSupportFragmentManager().getFragments())
                    if (f instanceof RecentContactFragment) ((RecentContactFragment) f).onFragmentResume();
                E2E.idle(300);
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                    if (E2E.showsText(list.getAdapter().getView(i, null, list), "Bob Li对方撤回了一条消息")) return true;
                return false;
            }));
            ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("uid", bob).putExtra("chatType", 1));
            ListView msgs = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
            E2E.idle(1500);
            int tips = 0;
            for (int i = 0; i < msgs.getAdapter().getCount(); i++) if (E2E.showsText(msgs.getAdapter().getView(i, null, msgs), "撤回了一条消息")) tips++;
            assertEquals("recall tips in the chat", 1, tips);
        } finally {
            e2e.stop();
        }
    }

    /** A draft left in a 1:1 chat shows on its 消息 row with the draft mark, a new one replaces it, and leaving with an empty box (or spaces) takes it off. */
    @Test
    public void aOneToOneDraftIsReplacedAndClearedOnItsRow() {
        E2E e2e = E2E.start();
        try {
            MainActivityGroup.setCurrentTab(0);
            MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
            int gina = e2e.probe.uidOf("gina");
            e2e.probe.sendAs("gina", e2e.probe.uidOf("alice"), "{\"dt\":[{\"txt\":{\"v\":\"Standup moved to 10\"}}]}");
            assertTrue(E2E.waitFor(10000, () -> ChatDataManager.getInstance().getUserRecentItem(gina) != null));
            SwipeMenuListView list = main.findViewById(R.id.recent_list);
            String last = "";
            for (String typed : new String[]{"Draft r13: Gina, can you cover the Monday standup?", "Draft r14: or Tuesday?", "", "Draft r15: never mind", "   "}) {
                ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                        new Intent(E2E.app(), ChatActivity.class).putExtra("cid", NetworkConstants.cid).putExtra("uid", gina).putExtra("chatType", 1)).setup();
                E2E.idle(500);
                ((EditText) chat.get().findViewById(R.id.et_msg_input)).setText(typed);
                chat.get().finish(); // left, as with Back
                chat.pause().stop().destroy();
                boolean draft = !typed.trim().isEmpty();
                String shown = draft ? typed : last;
                assertTrue("after leaving with \"" + typed + "\" the 消息 row " + (draft ? "does not show" : "still shows") + " the draft \"" + shown + "\"", E2E.waitFor(5000, () -> {
                    for (Object f : main.getSupportFragmentManager().getFragments())
                        if (f instanceof RecentContactFragment) ((RecentContactFragment) f).onFragmentResume();
                    E2E.idle(300);
                    for (int i = 0; i < list.getAdapter().getCount(); i++)
                        if (list.getAdapter().getItem(i) instanceof RecentMessageItem && ((RecentMessageItem) list.getAdapter().getItem(i)).getUid() == gina)
                            return E2E.showsText(list.getAdapter().getView(i, null, list), shown) == draft && ((RecentMessageItem) list.getAdapter().getItem(i)).getEditFlag() == (draft ? 1 : 2);
                    return false;
                }));
                last = typed;
            }
        } finally {
            e2e.stop();
        }
    }
}
