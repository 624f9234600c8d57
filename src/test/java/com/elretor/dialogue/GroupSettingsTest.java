package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.group.QGroupAnnouncementChangeActivity;
import com.elretor.module.group.QGroupNameChangeActivity;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 46/47: a group's settings screen (as the group chat's title-bar button opens it): rename, announcement, quit, dismiss, invite. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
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

    /** Logs in as alice and opens the settings of group id with the extras GroupSettingClickListener puts. */
    private QGroupSettingActivitiy openSettings(int id) {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group list never reached the store", E2E.waitFor(10000,
                () -> ChatDataManager.getInstance().getQGroupInfo(id) != null
                        && ChatDataManager.getInstance().getQGroupInfo(id).getOwnerUid() != 0));
        Intent i = new Intent(E2E.app(), QGroupSettingActivitiy.class).putExtra("which", id);
        return E2E.open(QGroupSettingActivitiy.class, i);
    }

    @Test
    public void renameAndAnnouncementReachServerAndStore() {
        QGroupSettingActivitiy settings = openSettings(2001);
        assertTrue(E2E.showsText(settings.getWindow().getDecorView(), "Management Team"));
        settings.findViewById(R.id.siv_group_name).performClick();
        Intent i = E2E.nextStarted(QGroupNameChangeActivity.class, 2000);
        assertNotNull("tapping the name opens no rename screen", i);
        QGroupNameChangeActivity rename = E2E.open(QGroupNameChangeActivity.class, i);
        EditText name = rename.findViewById(R.id.et_remark);
        assertEquals("Management Team", name.getText().toString());
        name.setText("  Board  ");
        rename.findViewById(R.id.btn_right).performClick();
        assertTrue("the stand-in kept the old name", E2E.waitFor(10000,
                () -> e2e.probe.group(2001).startsWith("2001|Board|")));
        assertTrue("the store kept the old name", E2E.waitFor(5000,
                () -> "Board".equals(ChatDataManager.getInstance().getQGroupInfo(2001).getName())));
        assertTrue(E2E.waitFor(3000, rename::isFinishing));

        settings.findViewById(R.id.siv_group_info2).performClick();
        i = E2E.nextStarted(QGroupAnnouncementChangeActivity.class, 2000);
        assertNotNull("tapping the announcement opens no editor", i);
        QGroupAnnouncementChangeActivity notice = E2E.open(QGroupAnnouncementChangeActivity.class, i);
        ((EditText) notice.findViewById(R.id.et_remark)).setText("Meeting moved to Tuesday");
        notice.findViewById(R.id.btn_right).performClick();
        assertTrue("the stand-in kept the old announcement", E2E.waitFor(10000,
                () -> e2e.probe.group(2001).startsWith("2001|Board|Meeting moved to Tuesday|")));
        assertTrue(E2E.waitFor(5000, notice::isFinishing));
        QGroupInfoDto kept = IMOApp.getInstance().getQGroupManager().getGroupNode(2001).getGroupInfo();
        assertEquals("Board", kept.getName());
        assertEquals("Meeting moved to Tuesday", kept.getAnnouncement());
    }

    @Test
    public void memberQuitsAndOwnerDismissesAfterConfirming() {
        int alice = e2e.probe.uidOf("alice");
        QGroupSettingActivitiy settings = openSettings(2002); // bob's group, alice a member
        settings.findViewById(R.id.group_setting_quit).performClick();
        assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue("alice is still in the stand-in's group", E2E.waitFor(10000,
                () -> !e2e.probe.groupsOf(alice, false).contains(2002)));
        assertTrue(e2e.probe.group(2002) != null);
        assertTrue(E2E.waitFor(5000, settings::isFinishing));

        QGroupSettingActivitiy own = E2E.open(QGroupSettingActivitiy.class,
                new Intent(E2E.app(), QGroupSettingActivitiy.class).putExtra("which", 2001));
        own.findViewById(R.id.group_setting_quit).performClick();
        assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue("the owner's group was not dismissed", E2E.waitFor(10000, () -> e2e.probe.group(2001) == null));
    }

    @Test
    public void ownerInvitesAStarredColleague() {
        int dave = e2e.probe.uidOf("dave"); // starred by alice, not in her group 2001
        QGroupSettingActivitiy settings = openSettings(2001);
        IMOApp.getInstance().getUserManager().fetchUserBaseInfo(1001, dave);
        assertTrue(E2E.waitFor(10000, () -> SelectPersonHelper.getCollectedUserInfos().size() == 1));
        settings.findViewById(R.id.siv_invite_new_contact).performClick();
        Intent i = E2E.nextStarted(SelectRecentlyContactActivity.class, 2000);
        assertNotNull("\"add members\" opens no picker", i);
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, i);
        StartGroupChatTest.pick(picker, dave);
        picker.findViewById(R.id.sure_number).performClick();
        assertTrue("dave is not in the stand-in's group", E2E.waitFor(10000,
                () -> e2e.probe.group(2001).endsWith("," + dave)));
    }
}
