package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.module.config.qrcode.CaptureActivity;
import com.elretor.module.workbench.CreateApproveActivity;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Messages tab's "+" menu opens the people picker, which starts a 1:1 chat or creates a session; its creator leaves it. */
@RunWith(RobolectricTestRunner.class)
public class StartGroupChatTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close(); // a process-wide singleton: the next test opens its own store
    }

    /** Logs in, lets alice's store know the given colleagues (as earlier chats would), and taps "+" -> group chat. */
    static SelectRecentlyContactActivity openPicker(int... uids) {
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        for (int uid : uids) IMOApp.getInstance().getUserManager().fetchUserBaseInfo(1001, uid);
        assertTrue(E2E.waitFor(10000, () -> {
            for (int uid : uids) if (IMOApp.getInstance().getUserManager().getUserBaseInfo(uid) == null) return false;
            return true;
        }));
        main.findViewById(R.id.iv_recent_more).performClick();
        PopupWindow menu = shadowOf(E2E.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.create_ngroup).performClick();
        Intent i = E2E.nextStarted(SelectRecentlyContactActivity.class, 2000);
        assertNotNull("\"group chat\" opens no picker", i);
        return E2E.open(SelectRecentlyContactActivity.class, i);
    }

    /** Taps the picker's row of uid as a user would. */
    static void pick(SelectRecentlyContactActivity picker, int uid) {
        ListView list = picker.findViewById(R.id.lv_items);
        ListAdapter a = list.getAdapter();
        for (int p = 0; p < a.getCount(); p++) {
            if (a.getItem(p) instanceof UserBaseInfo && ((UserBaseInfo) a.getItem(p)).getUid() == uid) {
                View row = a.getView(p, null, list);
                list.performItemClick(row, p, a.getItemId(p));
                return;
            }
        }
        StringBuilder rows = new StringBuilder();
        for (int p = 0; p < a.getCount(); p++) rows.append(a.getItem(p)).append("; ");
        throw new AssertionError("no row for uid " + uid + ": " + rows);
    }

    @Test
    public void twoPicksCreateASession() {
        int alice = e2e.probe.uidOf("alice"), bob = e2e.probe.uidOf("bob"), carol = e2e.probe.uidOf("carol");
        SelectRecentlyContactActivity picker = openPicker(bob, carol);
        java.util.List<Integer> before = e2e.probe.groupsOf(alice, true);
        pick(picker, bob);
        pick(picker, carol);
        picker.findViewById(R.id.sure_number).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 10000);
        assertNotNull("no session chat opened", chat);
        assertEquals(3, chat.getIntExtra("chatType", 0));
        int id = chat.getIntExtra("session_id", 0);
        assertTrue(!before.contains(id) && e2e.probe.groupsOf(alice, true).contains(id));
        java.util.Set<String> all = java.util.Set.of("" + alice, "" + bob, "" + carol);
        assertTrue("the picked people were not invited: " + e2e.probe.group(id), E2E.waitFor(5000,
                () -> all.equals(java.util.Set.of(e2e.probe.group(id).replaceAll(".*\\|", "").split(",")))));

        ChatActivity c = E2E.open(ChatActivity.class, chat); // the creator leaves the new session
        E2E.idle(1500);
        c.findViewById(R.id.btn_right).performClick();
        Intent i = E2E.nextStarted(SessionSettingActivitiy.class, 3000);
        assertNotNull("the session chat's settings button opens nothing", i);
        E2E.open(SessionSettingActivitiy.class, i).findViewById(R.id.group_setting_quit).performClick();
        assertTrue("leaving is refused", ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue("the creator is still in the stand-in's session", E2E.waitFor(10000, () -> !e2e.probe.groupsOf(alice, true).contains(id)));
    }

    @Test
    public void plusMenuOpensEachTarget() {
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        View plus = main.findViewById(R.id.iv_recent_more);
        // scan last: it leaves the menu up behind the scanner
        Object[][] items = {{R.id.create_task, TasKCreaterFragmentActivity.class},
                {R.id.create_approve, CreateApproveActivity.class}, {R.id.scan, CaptureActivity.class}};
        for (Object[] item : items) {
            plus.performClick();
            PopupWindow menu = shadowOf(E2E.app()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById((Integer) item[0]).performClick();
            assertNotNull(item[1] + " not opened", E2E.nextStarted((Class) item[1], 2000));
        }
        PopupWindow menu = shadowOf(E2E.app()).getLatestPopupWindow();
        plus.performClick();
        assertTrue("a second tap leaves the menu open", !menu.isShowing());
    }

    @Test
    public void onePickOpensOneToOneChat() {
        int bob = e2e.probe.uidOf("bob");
        SelectRecentlyContactActivity picker = openPicker(bob);
        pick(picker, bob);
        picker.findViewById(R.id.sure_number).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 5000);
        assertNotNull(chat);
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals(bob, chat.getIntExtra("uid", 0));
    }
}
