package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.corp.QGroupManager;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.GroupsActivity;
import com.elretor.module.group.QGroupCreateActivity;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 44 and 43: the Groups screen lists the server's groups and sessions and opens one; a new group is created; job 47: groups alice left are no longer listed. */
@RunWith(RobolectricTestRunner.class)
public class GroupsListTest {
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

    private static int position(ListAdapter a, int id) {
        for (int p = 0; p < a.getCount(); p++) if (((TreeNode) a.getItem(p)).getId() == id) return p;
        return -1;
    }

    @Test
    public void groupsAndSessionsListedAndOpened() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        // Phonebook -> Groups (GroupsClickListener)
        GroupsActivity groups = E2E.open(GroupsActivity.class, new Intent(E2E.app(), GroupsActivity.class));
        ListView list = groups.findViewById(R.id.group_list);
        assertTrue("the server's groups are not listed", E2E.waitFor(10000, () -> list.getAdapter() != null
                && position(list.getAdapter(), 2001) >= 0 && position(list.getAdapter(), 2002) >= 0
                && position(list.getAdapter(), 3001) >= 0));
        assertEquals("Sales Team", ((TreeNode) list.getAdapter().getItem(position(list.getAdapter(), 2002))).getDataName());

        int p = position(list.getAdapter(), 2002);
        list.performItemClick(null, p, list.getAdapter().getItemId(p));
        Intent chat = E2E.nextStarted(ChatActivity.class, 2000);
        assertNotNull("tapping a group opens no chat", chat);
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(2002, chat.getIntExtra("group_id", 0));

        p = position(list.getAdapter(), 3001);
        list.performItemClick(null, p, list.getAdapter().getItemId(p));
        chat = E2E.nextStarted(ChatActivity.class, 2000);
        assertNotNull("tapping a session opens no chat", chat);
        assertEquals(3, chat.getIntExtra("chatType", 0));
        assertEquals(3001, chat.getIntExtra("session_id", 0));
    }

    @Test
    public void createdGroupReachesServerAndOpens() {
        int alice = e2e.probe.uidOf("alice");
        E2E.loginToMain(E2E.ALICE, "alice123");
        QGroupCreateActivity create = E2E.open(QGroupCreateActivity.class, new Intent(E2E.app(), QGroupCreateActivity.class));
        create.findViewById(R.id.btn_right).performClick(); // no name yet: nothing is sent
        ((EditText) create.findViewById(R.id.et_qgroup_name)).setText(" Purchasing ");
        ((EditText) create.findViewById(R.id.et_qgroup_announcement)).setText("Orders by Friday");
        create.findViewById(R.id.btn_right).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 10000);
        assertNotNull("no chat opened for the new group", chat);
        int id = chat.getIntExtra("group_id", 0);
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(id + "|Purchasing|Orders by Friday|" + alice + "|" + alice, e2e.probe.group(id));
        assertEquals(3, e2e.probe.groupsOf(alice, false).size());
    }

    @Test
    public void groupsAliceQuitOrWasRemovedFromAreNoLongerListed() {
        int alice = e2e.probe.uidOf("alice");
        int craneId = e2e.probe.newGroupAs(e2e.probe.uidOf("erin"), "Crane Audit", alice);
        E2E.loginToMain(E2E.ALICE, "alice123");
        QGroupManager groups = IMOApp.getInstance().getQGroupManager();
        assertTrue(E2E.waitFor(10000, () -> ChatDataManager.getInstance().getQGroupInfo(craneId) != null
                && groups.getJoinedGroups().size() == 3));
        int count = groups.getGroupEntry(2001).getMemberCount();

        QGroupSettingActivitiy settings = E2E.open(QGroupSettingActivitiy.class,
                new Intent(E2E.app(), QGroupSettingActivitiy.class).putExtra("which", craneId));
        settings.findViewById(R.id.group_setting_quit).performClick();
        assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue(E2E.waitFor(10000, () -> ChatDataManager.getInstance().getQGroupInfo(craneId).getValid() == 0));

        e2e.probe.removeAs(2002, alice); // bob removes alice from Sales Team
        assertTrue(E2E.waitFor(10000, () -> ChatDataManager.getInstance().getQGroupInfo(2002).getValid() == 0));

        GroupsActivity list = E2E.open(GroupsActivity.class, new Intent(E2E.app(), GroupsActivity.class));
        E2E.idle(1500);
        ListAdapter rows = ((ListView) list.findViewById(R.id.group_list)).getAdapter();
        assertTrue("her own group is not listed", position(rows, 2001) >= 0);
        assertEquals("the group she quit is listed", -1, position(rows, craneId));
        assertEquals("the group she was removed from is listed", -1, position(rows, 2002));
        assertEquals(count, ((QGroupNode) ((TreeNode) rows.getItem(position(rows, 2001))).getData()).getMemberCount());
    }
}
