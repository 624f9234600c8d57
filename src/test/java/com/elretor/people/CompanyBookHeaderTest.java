package com.elretor.people;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.GroupsActivity;
import com.elretor.module.phonebook.AddEmployeeActivity;
import com.elretor.module.phonebook.ContactRowAdapter;
import com.elretor.module.phonebook.CorpTreeManageActivity;
import com.elretor.module.phonebook.InviteColleaguesActivity;
import com.elretor.module.phonebook.companybook.InviteColleaguesFromContactsActivity;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.UserNode;
import com.elretor.task.CommonDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The company book's header leads to the company's group chats, the org management screen and inviting colleagues. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp") // the header's rows and the departments in view at once
public class CompanyBookHeaderTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    private static <T extends android.app.Activity> T tapHeader(View header, int id, Class<T> cls) {
        header.findViewById(id).performClick();
        Intent next = E2E.nextStarted(cls, 2000);
        assertNotNull(cls.getSimpleName() + " not started", next);
        return E2E.open(cls, next);
    }

    @Test
    public void headerOpensGroupChatsManagementAndInvite() {
        ListView tree = OrgTreeSyncTest.companyBook("Management");
        View header = tree.getRootView();

        // The stand-in is the cloud (overseas) environment, where the header goes straight to the group list.
        GroupsActivity groups = tapHeader(header, R.id.lv_qgroup, GroupsActivity.class);
        View list = groups.findViewById(R.id.group_list);
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(list, "Management Team") && E2E.showsText(list, "Sales Team")));

        tapHeader(header, R.id.lv_corptree_manage, CorpTreeManageActivity.class);

        InviteColleaguesActivity invite = tapHeader(header, R.id.lv_addcolleague, InviteColleaguesActivity.class);
        ListView rows = invite.findViewById(R.id.lv_invite_share);
        E2E.idle(300);
        OrgTreeSyncTest.tapRow(rows, invite.getString(R.string.inviteColleagues_phone));
        Intent add = E2E.nextStarted(AddEmployeeActivity.class, 1000);
        assertNotNull(add);
        ActivityController<AddEmployeeActivity> addScreen = Robolectric.buildActivity(AddEmployeeActivity.class, add).setup();
        CommonDelegate deptUpdates = IMOApp.getInstance().getCorpTreeManager().deptUpdateEvent;
        assertTrue("open screen not told of department updates", deptUpdates.hasListener(addScreen.get()));
        addScreen.destroy();
        assertFalse("closed screen still told of department updates", deptUpdates.hasListener(addScreen.get()));
        OrgTreeSyncTest.tapRow(rows, invite.getString(R.string.inviteColleagues_myfriend));
        assertNotNull(E2E.nextStarted(InviteColleaguesFromContactsActivity.class, 1000));
    }

    @Test
    public void aUserRowWithoutAUserRecordShows() {
        ContactRowAdapter rows = new ContactRowAdapter(E2E.app());
        rows.setItems(Collections.singletonList(new TreeNode(TreeNode.NodeType.eUser, new UserNode(new UserBaseInfo(1001, 99)))));
        assertNotNull(rows.getView(0, null, new ListView(E2E.app())));
    }
}
