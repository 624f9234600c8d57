package com.elretor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.module.group.SelectQGroupAtUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * What the login's sync jobs leave in the local store for the people pickers: colleagues keep
 * their company id, and a group's members are read back by the @-picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncedPeopleTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
        E2E.loginToMain(E2E.ALICE, "alice123");
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void colleaguesSyncedFromTheOrgTreeKeepTheirCompanyId() {
        // dave shares no contact or group with alice: only the org-tree sync (20004/2021) stores him.
        int dave = e2e.probe.uidOf("dave");
        assertTrue("the org-tree sync stored no row for dave",
                E2E.waitFor(20000, () -> IMOApp.imoStorage.getUserBaseInfo(dave) != null));
        E2E.idle(3000);     // the contacts (31030) and user-info (3112) syncs write the same rows
        for (String account : new String[] {"alice", "bob", "carol", "dave", "erin"}) {
            UserBaseInfo u = IMOApp.imoStorage.getUserBaseInfo(e2e.probe.uidOf(account));
            assertEquals(account + "'s company", 1001, u.getCid());
        }
    }

    @Test
    public void atPickerListsTheMembersTheGroupSyncSaved() {
        ChatActivity chat = E2E.open(ChatActivity.class,
                new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001));
        E2E.idle(1000);
        ((EditText) chat.findViewById(R.id.et_msg_input)).getText().insert(0, "@");
        Intent picker = E2E.nextStarted(SelectQGroupAtUserActivity.class, 3000);
        Activity at = E2E.open(SelectQGroupAtUserActivity.class, picker);
        // The picker asks for the member list (20102); GroupUserUpdateTask saves it and the picker reloads from the store.
        Set<Integer> listed = new HashSet<>();
        E2E.waitFor(15000, () -> {
            listed.clear();
            ListAdapter list = ((ListView) at.findViewById(R.id.userListView)).getAdapter();
            for (int i = 0; i < list.getCount(); i++) listed.add(((GroupMemberInfo) list.getItem(i)).getUid());
            return listed.size() == 4;
        });
        // "all members" (uid -1), then creator alice and members bob and erin of the seed's group 2001
        Set<Integer> expected = new HashSet<>();
        expected.add(-1);
        for (String account : new String[] {"alice", "bob", "erin"}) expected.add(e2e.probe.uidOf(account));
        assertEquals(expected, listed);
        assertEquals(3, ChatDataManager.getInstance().getQGroupUserList(2001).size());
    }
}
