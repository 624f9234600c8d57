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
import com.elretor.dto.QGroupInfoDto;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.GroupsActivity;
import com.elretor.module.dialogue.recent.RecentContactFragment;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.group.QGroupCreateActivity;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.view.pullview.RefreshableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Groups screen lists the server's groups and sessions and opens one; a new group is created; groups alice left are no longer listed. */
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

    /** Whether alice's store took in that she left group id: marked left (the quit's answer, the 8022 notice), or its row deleted by a
     * group list reply that the server sent after (a screen's list request may still be answered then). */
    private static boolean leftInStore(int id) {
        QGroupInfoDto g = ChatDataManager.getInstance().getQGroupInfo(id);
        return g == null || g.getValid() == 0;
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

    /** The row of the label text, or -1. */
    private static int label(ListAdapter a, String text) {
        for (int p = 0; p < a.getCount(); p++)
            if (((TreeNode) a.getItem(p)).getType() == TreeNode.NodeType.eLabel && text.equals(((TreeNode) a.getItem(p)).getDataName())) return p;
        return -1;
    }

    /** Alice's own group and a session she starts are listed under "created", the others' group and session under "joined". */
    @Test
    public void ownGroupAndSessionAreListedUnderCreated() {
        int bob = e2e.probe.uidOf("bob"), carol = e2e.probe.uidOf("carol");
        SelectRecentlyContactActivity picker = StartGroupChatTest.openPicker(bob, carol); // "+" -> group chat, bob and carol
        StartGroupChatTest.pick(picker, bob);
        StartGroupChatTest.pick(picker, carol);
        picker.findViewById(R.id.sure_number).performClick();
        Intent chat = E2E.nextStarted(ChatActivity.class, 10000);
        assertNotNull("no session chat opened", chat);
        int session = chat.getIntExtra("session_id", 0);

        GroupsActivity groups = E2E.open(GroupsActivity.class, new Intent(E2E.app(), GroupsActivity.class));
        ListView list = groups.findViewById(R.id.group_list);
        assertTrue(E2E.waitFor(10000, () -> list.getAdapter() != null && position(list.getAdapter(), 2001) >= 0
                && position(list.getAdapter(), 2002) >= 0 && position(list.getAdapter(), 3001) >= 0 && position(list.getAdapter(), session) >= 0));
        ListAdapter a = list.getAdapter();
        int created = label(a, groups.getString(R.string.my_created_group)), joined = label(a, groups.getString(R.string.my_joined_group));
        assertTrue("no created and joined labels in turn", created >= 0 && joined > created);
        for (int id : new int[] {2001, session})
            assertTrue(id + " is not listed under created", position(a, id) > created && position(a, id) < joined);
        for (int id : new int[] {2002, 3001})
            assertTrue(id + " is not listed under joined", position(a, id) > joined);
    }

    /** A group alice is removed from while the Groups screen is open leaves it on a pull to refresh. */
    @Test
    public void aGroupAliceIsRemovedFromLeavesTheOpenList() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        GroupsActivity groups = E2E.open(GroupsActivity.class, new Intent(E2E.app(), GroupsActivity.class));
        ListView list = groups.findViewById(R.id.group_list);
        assertTrue(E2E.waitFor(10000, () -> list.getAdapter() != null && position(list.getAdapter(), 2002) >= 0));
        e2e.probe.removeAs(2002, e2e.probe.uidOf("alice")); // bob removes alice from Sales Team
        assertTrue(E2E.waitFor(10000, () -> leftInStore(2002)));
        ((RefreshableView) groups.findViewById(R.id.refresh_root)).startRefresh();
        assertTrue("the group she was removed from stays listed", E2E.waitFor(10000, () -> position(list.getAdapter(), 2002) < 0));
        assertTrue(position(list.getAdapter(), 2001) >= 0);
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

    /** The groups alice left are no longer listed, nor once the 消息 tab has drawn their rows, nor after a new login; a message in Management Team leaves it hers. */
    @Test
    public void groupsAliceQuitOrWasRemovedFromAreNoLongerListed() {
        int alice = e2e.probe.uidOf("alice"), erin = e2e.probe.uidOf("erin");
        int craneId = e2e.probe.newGroupAs(erin, "Crane Audit", alice);
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        QGroupManager groups = IMOApp.getInstance().getQGroupManager();
        assertTrue(E2E.waitFor(10000, () -> ChatDataManager.getInstance().getQGroupInfo(craneId) != null
                && groups.getJoinedGroups().size() == 3));
        int count = groups.getGroupEntry(2001).getMemberCount();
        e2e.probe.sendAs(erin, craneId, "Crane check at ten");
        e2e.probe.sendAs(e2e.probe.uidOf("bob"), 2002, "Targets updated");
        assertTrue(E2E.waitFor(10000, () -> showsRows(main, craneId, 2002)));

        QGroupSettingActivitiy settings = E2E.open(QGroupSettingActivitiy.class,
                new Intent(E2E.app(), QGroupSettingActivitiy.class).putExtra("which", craneId));
        settings.findViewById(R.id.group_setting_quit).performClick();
        assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue(E2E.waitFor(10000, () -> leftInStore(craneId)));
        settings.finish();

        e2e.probe.removeAs(2002, alice); // bob removes alice from Sales Team
        assertTrue(E2E.waitFor(10000, () -> leftInStore(2002)));
        e2e.probe.sendAs(erin, 2001, "Agenda for Monday");

        MainActivityGroup[] tabs = {main};
        for (int round = 0; round < 3; round++) { // just after, once the 消息 tab drew their rows, after a new login
            if (round == 2) { // alice signs out and in again; 群组 asks for the list
                IMOApp.getInstance().resetAndDisconnect();
                E2E.idle(300);
                E2E.endServices();
                tabs[0] = E2E.loginToMain(E2E.ALICE, "alice123");
                E2E.open(GroupsActivity.class, new Intent(E2E.app(), GroupsActivity.class)).finish();
                E2E.idle(1500);
            }
            if (round > 0) {
                assertTrue("the 消息 tab does not show their rows", E2E.waitFor(10000, () -> showsRows(tabs[0], craneId, 2002)));
                E2E.idle(1500); // the rows' group lookups are answered
            }
            GroupsActivity list = E2E.open(GroupsActivity.class, new Intent(E2E.app(), GroupsActivity.class));
            E2E.idle(1500);
            ListAdapter rows = ((ListView) list.findViewById(R.id.group_list)).getAdapter();
            assertTrue("Management Team is not listed", position(rows, 2001) >= 0);
            assertEquals("the group she quit is listed", -1, position(rows, craneId));
            assertEquals("the group she was removed from is listed", -1, position(rows, 2002));
            if (round == 0) assertEquals(count, ((QGroupNode) ((TreeNode) rows.getItem(position(rows, 2001))).getData()).getMemberCount());
            list.finish();
        }
    }

    /** Whether the 消息 tab, reloaded, draws a row of each group. */
    private static boolean showsRows(MainActivityGroup main, int... groupIds) {
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof RecentContactFragment) ((RecentContactFragment) f).onFragmentResume();
        E2E.idle(100);
        ListView list = main.findViewById(R.id.recent_list);
        int shown = 0;
        for (int id : groupIds)
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                Object row = list.getAdapter().getItem(p);
                if (row instanceof RecentMessageItem && ((RecentMessageItem) row).getType() == 3 && ((RecentMessageItem) row).getId() == id) {
                    list.getAdapter().getView(p, null, list);
                    shown++;
                    break;
                }
            }
        return shown == groupIds.length;
    }
}
