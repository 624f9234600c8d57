package com.elretor.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.common.TransferStatus;
import com.elretor.common.corp.PendingTaskHolder;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.config.ModifyContactNameActivity;
import com.elretor.module.organize.OrganizeActivity;
import com.elretor.module.phonebook.PhoneBookFragment;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.UpdateDeptsTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After login the org tree syncs from the server; the company book lists its departments, a department opens with its members, and a colleague's row opens her detail. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp") // the three departments in view at once
public class OrgTreeSyncTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** The tree list under root once it shows all texts (bounded wait). */
    static ListView treeShowing(View root, String... texts) {
        ListView lv = root.findViewById(R.id.lv_node);
        E2E.waitFor(15000, () -> {
            for (String t : texts) if (!E2E.showsText(lv, t)) return false;
            return true;
        });
        for (String t : texts) assertTrue(t + " not shown", E2E.showsText(lv, t));
        return lv;
    }

    /** Taps the row that shows exactly this text. */
    static void tapRow(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (shows(row, text)) {
                int pos = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
                E2E.idle(200);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString().equals(text);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Logs in as alice and opens the phone-book tab on the company book; returns the org tree list. */
    static ListView companyBook(String... texts) {
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(500);
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(3), 3, 3);
        E2E.idle(300);
        PhoneBookFragment book = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PhoneBookFragment && f.isVisible()) book = (PhoneBookFragment) f;
        assertNotNull(book);
        return treeShowing(book.getView(), texts);
    }

    static OrganizeActivity openDept(ListView tree, String name) {
        tapRow(tree, name);
        Intent open = E2E.nextStarted(OrganizeActivity.class, 2000);
        assertNotNull("no department screen for " + name, open);
        return E2E.open(OrganizeActivity.class, open);
    }

    @Test
    public void companyBookShowsDepartmentsAndADepartmentItsMembers() {
        ListView tree = companyBook("Management", "Sales", "Engineering");
        OrganizeActivity sales = openDept(tree, "Sales");
        treeShowing(sales.getWindow().getDecorView(), "Bob Li", "Sales North");
    }

    @Test
    public void drillingDownAndTappingAColleagueOpensTheirDetail() {
        ListView tree = companyBook("Management");
        // Erin is in Engineering and, as a second position, in Management.
        OrganizeActivity mgmt = openDept(tree, "Management");
        treeShowing(mgmt.getWindow().getDecorView(), "Alice Wang", "Erin Liu");

        OrganizeActivity sales = openDept(tree, "Sales");
        ListView lv = treeShowing(sales.getWindow().getDecorView(), "Sales North");
        tapRow(lv, "Sales North");
        treeShowing(sales.getWindow().getDecorView(), "Carol Zhang");
        tapRow(lv, "Carol Zhang");
        Intent detail = E2E.nextStarted(ContactDetailActivity.class, 2000);
        assertNotNull("no detail screen", detail);
        assertEquals(3, detail.getIntExtra("uid", 0));
        assertEquals(1001, detail.getIntExtra("cid", 0));

        // the detail shows the colleague (a long name cut to 10 letters) and starts a chat with her.
        ContactDetailActivity card = E2E.open(ContactDetailActivity.class, detail);
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(card.findViewById(R.id.tv_username), "Carol Zhan")
                && E2E.showsText(card.findViewById(R.id.tv_cellphone), "13800000003")));
        card.findViewById(R.id.send_btn).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 2000);
        assertNotNull("no chat", chat);
        assertEquals(3, chat.getIntExtra("uid", 0));
        assertEquals(1, chat.getIntExtra("chatType", 0));
    }

    /** A department pull that cannot go out (the connection dropped) ends the sync as failed at once. */
    @Test
    public void departmentPullThatTimesOutEndsTheSync() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(15000, () -> !IMOApp.getInstance().getCorpTreeManager().isSyncing()));
        assertTrue(e2e.probe.dropConnections(e2e.probe.uidOf("alice")) > 0);
        assertTrue(E2E.waitFor(10000, () -> DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.DISCONNECTED));
        UpdateDeptsTask pull = queuePull(UpdateDeptsTask.UpdateState.eClearAndUpdate);
        assertTrue("the timed-out pull left the sync waiting", E2E.waitFor(5000, pull::hasFinish));
    }

    /** A queued department the server no longer has (110) leaves the queue, and the sync goes on to its end. */
    @Test
    public void departmentGoneFromTheServerLeavesTheQueue() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(15000, () -> !IMOApp.getInstance().getCorpTreeManager().isSyncing()));
        ChatDataManager.getInstance().saveTransferStatuses(java.util.Arrays.asList(new TransferStatus(999, -1, NetworkConstants.companyId)));
        UpdateDeptsTask pull = queuePull(UpdateDeptsTask.UpdateState.eUpdateReStart); // as a changed company uc restarts it
        assertTrue("the sync asks for the missing department again and again", E2E.waitFor(10000, pull::hasFinish));
    }

    /** Queues a department sync as TaskScheduler's starters do, keeping the task to watch it finish. */
    private static UpdateDeptsTask queuePull(UpdateDeptsTask.UpdateState state) {
        UpdateDeptsTask pull = new UpdateDeptsTask();
        pull.setState(state);
        pull.setCallback(new PendingTaskHolder());
        IMOApp.getNetworkTaskQueue().putTask(pull, false, 2);
        return pull;
    }

    /** "set remark" on my contact's detail starts with the remark the contact list synced. */
    @Test
    public void remarkScreenStartsWithTheContactsRemark() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        Intent i = new Intent(E2E.app(), ContactDetailActivity.class).putExtra("uid", e2e.probe.uidOf("bob")).putExtra("cid", 1001);
        ContactDetailActivity card = E2E.open(ContactDetailActivity.class, i);
        View more = card.findViewById(R.id.btn_right);
        assertTrue("not shown as my contact", E2E.waitFor(10000, () -> more.getVisibility() == View.VISIBLE));
        more.performClick();
        java.lang.reflect.Field popup = ContactDetailActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        View rows = ((android.widget.PopupWindow) popup.get(card)).getContentView();
        assertTrue("the more popup's rows show no words", E2E.showsText(rows.findViewById(R.id.tr_setname), card.getString(R.string.setname))
                && E2E.showsText(rows.findViewById(R.id.tr_delete), card.getString(R.string.delete)));
        rows.findViewById(R.id.tr_setname).performClick();
        ModifyContactNameActivity remark = E2E.open(ModifyContactNameActivity.class, E2E.nextStarted(ModifyContactNameActivity.class, 2000));
        assertEquals("Bob (sales)", ((android.widget.EditText) remark.findViewById(R.id.et_remark)).getText().toString());
    }
}
