package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.database.CacheTableType;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.ChatInfoActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.module.chatrecord.GroupChatRecordSearchBgActivity;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.module.group.QGroupUserInfoListActivity;
import com.elretor.people.ChatRecordSearchTest;
import com.elretor.module.group.QGroupAnnouncementChangeActivity;
import com.elretor.module.group.QGroupNameChangeActivity;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.module.group.QGroupSettingActivitiy;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.dialogue.chat_file_managment.ChatFileManagmentActivity;
import com.elretor.module.file.FilePreviewActivity;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.view.SettingItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A group's settings screen (opened with the group chat's title-bar button): rename, announcement, notify switch, history search, quit, dismiss, invite, remove members;
 * its chat files entry, and the session settings' one, open that chat's files screen, listing a link and a file sent in it (the file's tap previews it). */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    private E2E e2e;
    private ChatActivity chat; // the group chat openSettings opened

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
        ChatDataManager.getInstance().close(); // a process-wide singleton: the next test opens its own store
    }

    /** Logs in as alice, opens group id's chat (sending text there when given) and its settings with the chat's title-bar button. */
    private QGroupSettingActivitiy openSettings(int id, String text) {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group list never reached the store", E2E.waitFor(10000,
                () -> ChatDataManager.getInstance().getQGroupInfo(id) != null
                        && ChatDataManager.getInstance().getQGroupInfo(id).getOwnerUid() != 0));
        chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", id));
        E2E.idle(1500);
        if (text != null) {
            ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            assertTrue(E2E.waitFor(15000, () -> e2e.probe.groupMessages(id).stream().anyMatch(m -> m.contains(text))));
        }
        chat.findViewById(R.id.btn_right).performClick();
        Intent i = E2E.nextStarted(QGroupSettingActivitiy.class, 3000);
        assertNotNull("the group chat's settings button opens nothing", i);
        return E2E.open(QGroupSettingActivitiy.class, i);
    }

    @Test
    public void renameAndAnnouncementReachServerAndStore() {
        QGroupSettingActivitiy settings = openSettings(2001, "Quarterly Budget review");
        e2e.probe.sendAs(e2e.probe.uidOf("bob"), 2001, "Budget approved by finance"); // a received text, for the history search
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

        settings.findViewById(R.id.group_setting_receive).performClick(); // notify switch off: block all (2)
        assertTrue("the block-all setting was not answered and kept", E2E.waitFor(10000,
                () -> ChatDataManager.getInstance().getQGroupMsgSetting(2001) == 2));
        settings.findViewById(R.id.find_chatinfo).performClick();
        i = E2E.nextStarted(GroupChatRecordSearchBgActivity.class, 2000);
        assertNotNull("find in chat opens no search", i);
        GroupChatRecordSearchBgActivity search = E2E.open(GroupChatRecordSearchBgActivity.class, i);
        ChatRecordSearchTest.type(search, "budget");
        assertTrue("the group's history search lists no message", E2E.waitFor(5000,
                () -> E2E.showsText(search.findViewById(R.id.searchResultListView), "Quarterly Budget review")));
        ChatRecordSearchTest.type(search, "approved"); // the row shows the whole text, not a cut of the message's JSON
        assertTrue("a received message is not listed as its text", E2E.waitFor(5000,
                () -> E2E.showsText(search.findViewById(R.id.searchResultListView), "Budget approved by finance")));
        ChatRecordSearchTest.type(search, "board");
        assertTrue("the rename notice is not listed as the chat tells it", E2E.waitFor(5000,
                () -> E2E.showsText(search.findViewById(R.id.searchResultListView), "你修改群聊名为\"Board\"")));
    }

    @Test
    public void ownerRenamesGroupAndMembersSeeIt() {
        QGroupSettingActivitiy settings = openSettings(2001, null);
        for (String n : new String[] {"Dock scheduling crew", "Inbound QA"}) {
            settings.findViewById(R.id.siv_group_name).performClick();
            QGroupNameChangeActivity rename = E2E.open(QGroupNameChangeActivity.class, E2E.nextStarted(QGroupNameChangeActivity.class, 2000));
            ((EditText) rename.findViewById(R.id.et_remark)).setText(n);
            rename.findViewById(R.id.btn_right).performClick();
            assertTrue("the group got no rename message", E2E.waitFor(15000, () -> e2e.probe.groupMessages(2001).stream()
                    .anyMatch(m -> m.contains("modify_name") && m.contains(n))));
        }
        settings.finish();
        IMOApp.getInstance().resetAndDisconnect(); // bob, a member, sees each rename once in the group's chat
        E2E.idle(300);
        E2E.endServices();
        E2E.loginToMain("bob@acme", "bob123");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001));
        ListView rows = chat.getFragmentManager().findFragmentById(R.id.msg_fragment).getView().findViewById(R.id.prlv_msgs);
        assertTrue("a member's chat does not show each rename once", E2E.waitFor(20000, () -> {
            int[] n = new int[2];
            for (int p = 0; p < rows.getAdapter().getCount(); p++)
                for (int k = 0; k < 2; k++)
                    if (E2E.showsText(rows.getAdapter().getView(p, null, rows), "Alice Wang修改群聊名为\"" + (k == 0 ? "Dock scheduling crew" : "Inbound QA") + "\"")) n[k]++;
            return n[0] == 1 && n[1] == 1;
        }));
    }

    /** The owner renames the group to Team "A"; back in the group's chat, the rename notice reads with the whole new name. */
    @Test
    public void aRenameToANameWithAQuoteReadsWholeInTheOwnersChat() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.groupLive(2001)));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("chatType", 2).putExtra("group_id", 2001)).setup();
        E2E.idle(1500);
        chat.get().findViewById(R.id.btn_right).performClick();
        E2E.open(QGroupSettingActivitiy.class, E2E.nextStarted(QGroupSettingActivitiy.class, 3000)).findViewById(R.id.siv_group_name).performClick();
        QGroupNameChangeActivity rename = E2E.open(QGroupNameChangeActivity.class, E2E.nextStarted(QGroupNameChangeActivity.class, 2000));
        ((EditText) rename.findViewById(R.id.et_remark)).setText("Team \"A\"");
        rename.findViewById(R.id.btn_right).performClick();
        assertTrue("the rename was not answered", E2E.waitFor(10000, rename::isFinishing));
        View msgs = chat.pause().resume().get().getWindow().getDecorView(); // back in the chat
        assertTrue("the rename notice does not read with the whole name", E2E.waitFor(5000, () -> E2E.showsText(msgs, "你修改群聊名为\"Team \"A\"\"")));
        chat.pause().stop().destroy();
    }

    @Test
    public void memberQuitsAndOwnerDismissesAfterConfirming() {
        int alice = e2e.probe.uidOf("alice");
        QGroupSettingActivitiy settings = openSettings(2002, null); // bob's group, alice a member
        View back = chat.findViewById(R.id.btn_left);
        int before = Shadows.shadowOf(back.getBackground()).getCreatedFromResId();
        settings.findViewById(R.id.group_setting_quit).performClick();
        assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue("alice is still in the stand-in's group", E2E.waitFor(10000,
                () -> !e2e.probe.groupsOf(alice, false).contains(2002)));
        assertTrue(e2e.probe.group(2002) != null);
        assertTrue(E2E.waitFor(5000, settings::isFinishing));
        // the chat she returns to keeps the group's name and its back button, its settings button hidden
        assertTrue("the settings button still shows", E2E.waitFor(10000, () -> !chat.findViewById(R.id.btn_right).isShown()));
        assertEquals("Sales Team", ((TextView) chat.findViewById(R.id.tv_center)).getText().toString());
        assertEquals("the back button was redrawn", before, Shadows.shadowOf(back.getBackground()).getCreatedFromResId());

        QGroupSettingActivitiy own = E2E.open(QGroupSettingActivitiy.class,
                new Intent(E2E.app(), QGroupSettingActivitiy.class).putExtra("which", 2001));
        own.findViewById(R.id.group_setting_quit).performClick();
        assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue("the owner's group was not dismissed", E2E.waitFor(10000, () -> e2e.probe.group(2001) == null));
    }

    @Test
    public void ownerInvitesAStarredColleague() {
        int dave = e2e.probe.uidOf("dave"); // starred by alice, not in her group 2001
        QGroupSettingActivitiy settings = openSettings(2001, null);
        settings.findViewById(R.id.group_setting_users).performClick(); // the member list is fetched and stored
        QGroupUserInfoListActivity members = E2E.open(QGroupUserInfoListActivity.class, E2E.nextStarted(QGroupUserInfoListActivity.class, 2000));
        assertTrue(E2E.waitFor(10000, () -> ChatDataManager.getInstance().getUserList(CacheTableType.QGROUP_USER, 2001).size() == 3));
        android.widget.ListView rows = members.findViewById(R.id.group_user_list);
        assertTrue("the owner is not the first member listed", E2E.waitFor(5000, () -> rows.getAdapter().getCount() == 3
                && ((com.elretor.module.group.GroupMemberInfo) rows.getAdapter().getItem(0)).getUid() == e2e.probe.uidOf("alice")));
        IMOApp.getInstance().getUserManager().fetchUserBaseInfo(1001, dave);
        assertTrue(E2E.waitFor(10000, () -> SelectPersonHelper.getCollectedUserInfos().size() == 1));
        settings.findViewById(R.id.siv_invite_new_contact).performClick();
        Intent i = E2E.nextStarted(SelectRecentlyContactActivity.class, 2000);
        assertNotNull("\"add members\" opens no picker", i);
        assertEquals(3, i.getLongArrayExtra("selected").length); // the members come preselected
        SelectRecentlyContactActivity picker = E2E.open(SelectRecentlyContactActivity.class, i);
        StartGroupChatTest.pick(picker, dave);
        picker.findViewById(R.id.sure_number).performClick();
        assertTrue("dave is not in the stand-in's group", E2E.waitFor(10000,
                () -> e2e.probe.group(2001).endsWith("," + dave)));
    }

    @Test
    public void ownerRemovesTwoMembers() {
        QGroupSettingActivitiy settings = openSettings(2001, "Minutes of the Tuesday review"); // alice's group: bob and erin in it
        QGroupUserInfoListActivity list = openMembers(settings);
        ListView rows = list.findViewById(R.id.group_user_list);
        assertTrue(E2E.waitFor(10000, () -> rows.getAdapter().getCount() == 3));
        View edit = list.findViewById(R.id.btn_right);
        assertEquals("the owner gets no edit button", View.VISIBLE, edit.getVisibility());
        edit.performClick();
        for (String who : new String[] {"bob", "erin"}) {
            String uid = "" + e2e.probe.uidOf(who);
            View[] row = new View[1];
            assertTrue(who + " has no named row", E2E.waitFor(5000, () -> {
                for (int p = 0; p < rows.getAdapter().getCount(); p++)
                    if (uid.equals("" + ((GroupMemberInfo) rows.getAdapter().getItem(p)).getUid())) row[0] = rows.getAdapter().getView(p, null, rows);
                return row[0] != null && !E2E.showsText(row[0], "加载中");
            }));
            row[0].findViewById(R.id.btn_delete).performClick();
            row[0].findViewById(R.id.btn_delete_user).performClick();
            assertTrue(ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            assertTrue(who + " is still in the stand-in's group", E2E.waitFor(10000,
                    () -> !java.util.Arrays.asList(e2e.probe.group(2001).replaceAll(".*\\|", "").split(",")).contains(uid)));
        }
        assertTrue("the removed members are still listed", E2E.waitFor(10000,
                () -> rows.getAdapter().getCount() == 1 && E2E.showsText(list.getWindow().getDecorView(), "群成员(1)")));
        assertEquals("the removed members are still stored", 1, ChatDataManager.getInstance().getQGroupMembers(2001).size());
        list.finish();
        ListView again = openMembers(settings).findViewById(R.id.group_user_list);
        assertTrue("the reopened list shows removed members", E2E.waitFor(10000, () -> again.getAdapter().getCount() == 1));
        assertTrue("the group's history was wiped", ChatDataManager.getInstance().getGroupMsgCount(2001) > 0);
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", 2001));
        assertTrue("the reopened chat is empty", E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Minutes of the Tuesday review")));
    }

    /** A presence change of the members reaches their rows: the online one's shows the online mark, the offline one's none. */
    @Test
    public void memberRowsShowWhoIsOnline() {
        int bob = e2e.probe.uidOf("bob"), erin = e2e.probe.uidOf("erin");
        QGroupUserInfoListActivity list = openMembers(openSettings(2001, null));
        ListView rows = list.findViewById(R.id.group_user_list);
        assertTrue(E2E.waitFor(10000, () -> rows.getAdapter().getCount() == 3));
        list.getMyUIHandler().obtainMessage(20, new UserStatusInfo[] {new UserStatusInfo(1001, bob, 0x0101), new UserStatusInfo(1001, erin, 0)}).sendToTarget();
        E2E.idle(300);
        for (int p = 0; p < rows.getAdapter().getCount(); p++) {
            int uid = ((GroupMemberInfo) rows.getAdapter().getItem(p)).getUid();
            int shown = rows.getAdapter().getView(p, null, rows).findViewById(R.id.onlineState).getVisibility();
            if (uid == bob) assertEquals("bob's row shows no online mark", View.VISIBLE, shown);
            if (uid == erin) assertEquals("erin's row shows an online mark", View.GONE, shown);
        }
    }

    @Test
    public void chatFilesOfTheGroupAndTheSessionListALinkSentInIt() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("the group and session lists never arrived", E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        int erin = e2e.probe.uidOf("erin"); // in both
        for (int id : new int[] {2001, 3001}) {
            String link = "http://docs.acme.example/dock-plan-" + id;
            e2e.probe.sendMessageAs(erin, id, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":12,\"guid\":\"" + java.util.UUID.randomUUID()
                    + "\",\"dt\":[{\"url\":{\"v\":\"" + link + "\"}}]}");
            String file = "dock-plan-" + id + ".pdf";
            e2e.probe.sendMessageAs(erin, id, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID() + "\",\"dt\":[{\"file\":{\"ext\":\"pdf\",\"fver\":1,\"gid\":"
                    + id + ",\"uid\":" + erin + ",\"id\":\"" + java.util.UUID.randomUUID() + "\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"nm\":\"" + file + "\",\"recv\":\"1\",\"s\":35,\"t\":\"user\"}}]}");
            assertTrue("erin's link and file never came", E2E.waitFor(15000, () -> (id == 2001 ? ChatDataManager.getInstance().getGroupMsgCount(id)
                    : ChatDataManager.getInstance().getSessionMsgCount(id)) == 2));
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                    .putExtra("chatType", id == 2001 ? 2 : 3).putExtra(id == 2001 ? "group_id" : "session_id", id)).setup();
            E2E.idle(1500);
            chat.get().findViewById(R.id.btn_right).performClick();
            Class<? extends Activity> cls = id == 2001 ? QGroupSettingActivitiy.class : SessionSettingActivitiy.class;
            Activity settings = E2E.open(cls, E2E.nextStarted(cls, 3000));
            settings.findViewById(id == 2001 ? R.id.chat_file_management : R.id.session_chat_file_management).performClick();
            Intent files = E2E.nextStarted(ChatFileManagmentActivity.class, 2000);
            assertNotNull(id + "'s chat files entry opens no files screen", files);
            ChatFileManagmentActivity screen = E2E.open(ChatFileManagmentActivity.class, files);
            View root = screen.getWindow().getDecorView();
            assertTrue(id + "'s files screen does not list erin's link", E2E.waitFor(5000, () -> E2E.showsText(root, link)));
            screen.findViewById(R.id.tv_chat_file_manage_file).performClick();
            View[] name = new View[1];
            assertTrue(id + "'s 文件 page does not list erin's file", E2E.waitFor(5000,
                    () -> (name[0] = screen.findViewById(R.id.tv_chat_file_m_file_item_name)) != null && E2E.showsText(name[0], file)));
            ((View) name[0].getParent()).performClick();
            FilePreviewActivity preview = E2E.open(FilePreviewActivity.class, E2E.nextStarted(FilePreviewActivity.class, 2000));
            assertEquals(id + ": tapping the file previews another", file, ((TextView) preview.findViewById(R.id.tv_file_name)).getText().toString());
            chat.pause().stop().destroy();
        }
    }

    /** A file erin sent to Release planning, whose download alice starts from its preview, shows its progress and cancel control on the
     * 文件 tab's row, and the control cancels the download. */
    @Test
    public void aSessionFileDownloadShowsOnItsFilesRowAndItsCancelStopsIt() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.sessionLive(3001)));
        String fid = java.util.UUID.randomUUID().toString();
        byte[] data = new byte[16 << 20]; // large enough to be still downloading while alice looks at its row
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
        e2e.probe.holdFile(md5, data);
        e2e.probe.sendMessageAs(e2e.probe.uidOf("erin"), 3001, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID()
                + "\",\"dt\":[{\"file\":{\"ext\":\"pdf\",\"fver\":1,\"gid\":3001,\"uid\":" + e2e.probe.uidOf("erin") + ",\"id\":\"" + fid
                + "\",\"md5\":\"" + md5 + "\",\"nm\":\"dock.pdf\",\"recv\":\"1\",\"s\":" + data.length + ",\"t\":\"user\"}}]}");
        assertTrue(E2E.waitFor(15000, () -> ChatDataManager.getInstance().getSessionMsgCount(3001) == 1));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("chatType", 3).putExtra("session_id", 3001)).setup();
        android.widget.ExpandableListView list = sessionFilesTab(chat);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        E2E.open(FilePreviewActivity.class, E2E.nextStarted(FilePreviewActivity.class, 2000)).findViewById(R.id.bt_openordownload).performClick();
        assertTrue("the download never started", IMOApp.getInstance().getFileTransferManager().isDownloading(fid));
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("the downloading file's row shows no progress", View.VISIBLE, row.findViewById(R.id.pb_chat_file_dl_progress).getVisibility());
        row.findViewById(R.id.iv_chat_file_cancle_download).performClick();
        assertTrue("the row's cancel left the download running", !IMOApp.getInstance().getFileTransferManager().isDownloading(fid));
        chat.pause().stop().destroy();
    }

    /** A file erin sent to Release planning, long-pressed on the files screen's 文件 tab and deleted (确定), leaves the tab, the chat and the store. */
    @Test
    public void aFileDeletedOnTheFilesScreenLeavesItsTabTheChatAndTheStore() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.sessionLive(3001)));
        int erin = e2e.probe.uidOf("erin");
        e2e.probe.sendAs(erin, 3001, "Dock plan attached");
        e2e.probe.sendMessageAs(erin, 3001, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID() + "\",\"dt\":[{\"file\":{\"ext\":\"pdf\",\"fver\":1,\"gid\":3001,\"uid\":"
                + erin + ",\"id\":\"" + java.util.UUID.randomUUID() + "\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"nm\":\"dock.pdf\",\"recv\":\"1\",\"s\":35,\"t\":\"user\"}}]}");
        assertTrue(E2E.waitFor(15000, () -> ChatDataManager.getInstance().getSessionMsgCount(3001) == 2));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("chatType", 3).putExtra("session_id", 3001)).setup();
        android.widget.ExpandableListView list = sessionFilesTab(chat);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue("the deleted file stays on the 文件 tab", E2E.waitFor(5000, () -> list.getExpandableListAdapter().getGroupCount() == 0));
        assertEquals("the deleted file stays in the store", 1, ChatDataManager.getInstance().getSessionMsgCount(3001));
        View msgs = chat.pause().resume().get().getWindow().getDecorView(); // back in the chat
        assertTrue("the chat still shows the file", E2E.waitFor(5000, () -> E2E.showsText(msgs, "Dock plan attached") && !E2E.showsText(msgs, "dock.pdf")));
        chat.pause().stop().destroy();
    }

    /** A file erin sent to Release planning a year ago today shows its date on the 文件 tab's row, not a clock time as if sent today. */
    @Test
    public void aFileFromAYearAgoTodayShowsItsDateOnItsFilesRow() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.sessionLive(3001)));
        e2e.probe.sendMessageAs(e2e.probe.uidOf("erin"), 3001, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID()
                + "\",\"dt\":[{\"file\":{\"ext\":\"pdf\",\"fver\":1,\"gid\":3001,\"uid\":" + e2e.probe.uidOf("erin") + ",\"id\":\"" + java.util.UUID.randomUUID()
                + "\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"nm\":\"dock.pdf\",\"recv\":\"1\",\"s\":35,\"t\":\"user\"}}]}");
        assertTrue(E2E.waitFor(15000, () -> ChatDataManager.getInstance().getSessionMsgCount(3001) == 1));
        java.util.Calendar yearAgo = java.util.Calendar.getInstance();
        yearAgo.add(java.util.Calendar.YEAR, -1);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(yearAgo.getTime());
        ChatDataManager.getInstance().getDatabase().execSQL("update " + CacheTableType.getSessionMsgTable(3001) + " set Date = ?", new Object[] {date});
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("chatType", 3).putExtra("session_id", 3001)).setup();
        android.widget.ExpandableListView list = sessionFilesTab(chat);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(date, ((TextView) row.findViewById(R.id.tv_chat_file_m_file_item_time)).getText().toString());
        chat.pause().stop().destroy();
    }

    /** In a chat's files screen, 编辑 and 转发 read their words from the start, and in edit mode the 文件 tab offers 下载(2) for two files
     * alice never fetched, whose tap fetches each with the stand-in's bytes, in her chat with bob, a group and the session. */
    @Test
    public void editModeDownloadsTheSelectedFilesNotFetched() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue(E2E.waitFor(20000, () -> E2E.groupLive(2001)
                && E2E.sessionLive(3001)));
        int bob = e2e.probe.uidOf("bob"), erin = e2e.probe.uidOf("erin");
        for (int id : new int[] {bob, 2001, 3001}) {
            String[] md5s = new String[2];
            for (int k = 0; k < 2; k++) {
                byte[] data = ("dock," + id + "," + k).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                String md5 = md5s[k] = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
                e2e.probe.holdFile(md5, data);
                String file = "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":15,\"guid\":\"" + java.util.UUID.randomUUID() + "\",\"dt\":[{\"file\":{\"ext\":\"csv\",\"fver\":1,\"gid\":" + id
                        + ",\"cid\":" + NetworkConstants.cid + ",\"uid\":" + (id == bob ? bob : erin) + ",\"id\":\"" + java.util.UUID.randomUUID() + "\",\"md5\":\"" + md5
                        + "\",\"nm\":\"dock-" + id + "-" + k + ".csv\",\"recv\":\"1\",\"rsv\":\"\",\"s\":" + data.length + ",\"t\":\"user\"}}]}";
                if (id == bob) e2e.probe.sendAs("bob", e2e.probe.uidOf("alice"), file); else e2e.probe.sendMessageAs(erin, id, file);
            }
            assertTrue("the files never came to " + id, E2E.waitFor(15000, () -> (id == bob ? IMOApp.imoStorage.getUserMsgCount(bob)
                    : id == 2001 ? ChatDataManager.getInstance().getGroupMsgCount(id) : ChatDataManager.getInstance().getSessionMsgCount(id)) == 2));
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("cid", NetworkConstants.cid)
                    .putExtra("chatType", id == bob ? 1 : id == 2001 ? 2 : 3).putExtra(id == bob ? "uid" : id == 2001 ? "group_id" : "session_id", id)).setup();
            E2E.idle(1500);
            chat.get().findViewById(R.id.btn_right).performClick();
            Class<? extends Activity> cls = id == bob ? ChatInfoActivity.class : id == 2001 ? QGroupSettingActivitiy.class : SessionSettingActivitiy.class;
            E2E.open(cls, E2E.nextStarted(cls, 3000)).findViewById(id == bob ? R.id.chatinfo_item_file : id == 2001 ? R.id.chat_file_management : R.id.session_chat_file_management).performClick();
            ChatFileManagmentActivity screen = E2E.open(ChatFileManagmentActivity.class, E2E.nextStarted(ChatFileManagmentActivity.class, 2000));
            TextView edit = screen.findViewById(R.id.tv_chat_file_edit), download = screen.findViewById(R.id.tv_download);
            assertEquals("编辑|转发", edit.getText() + "|" + ((TextView) screen.findViewById(R.id.tv_forward)).getText());
            edit.performClick();
            screen.findViewById(R.id.tv_chat_file_manage_file).performClick();
            android.widget.ExpandableListView list = screen.findViewById(R.id.exlv_file);
            assertTrue(E2E.waitFor(5000, () -> list.getExpandableListAdapter().getGroupCount() == 1));
            for (int k = 0; k < 2; k++) list.getExpandableListAdapter().getChildView(0, k, false, null, list).performClick();
            assertEquals(id + ": 下载 on the 文件 tab", "下载(2)" + View.VISIBLE, download.getText() + "" + download.getVisibility());
            download.performClick();
            for (int k = 0; k < 2; k++) {
                java.io.File got = new java.io.File(com.elretor.util.FileStorage.getDownloadPath("dock-" + id + "-" + k + ".csv"));
                String md5 = md5s[k];
                assertTrue(got + " was not fetched whole", E2E.waitFor(20000, () -> md5.equals(com.elretor.util.Md5Util.md5OfFile(got))));
            }
            chat.pause().stop().destroy();
        }
    }

    /** From Release planning's open chat, its settings' 聊天文件 screen on the 文件 tab, once the tab lists the chat's files. */
    private static android.widget.ExpandableListView sessionFilesTab(ActivityController<ChatActivity> chat) {
        E2E.idle(1500);
        chat.get().findViewById(R.id.btn_right).performClick();
        E2E.open(SessionSettingActivitiy.class, E2E.nextStarted(SessionSettingActivitiy.class, 3000)).findViewById(R.id.session_chat_file_management).performClick();
        ChatFileManagmentActivity screen = E2E.open(ChatFileManagmentActivity.class, E2E.nextStarted(ChatFileManagmentActivity.class, 2000));
        screen.findViewById(R.id.tv_chat_file_manage_file).performClick();
        android.widget.ExpandableListView list = screen.findViewById(R.id.exlv_file);
        assertTrue(E2E.waitFor(5000, () -> list.getExpandableListAdapter().getGroupCount() == 1));
        return list;
    }

    private static QGroupUserInfoListActivity openMembers(QGroupSettingActivitiy settings) {
        settings.findViewById(R.id.group_manage_users).performClick();
        return E2E.open(QGroupUserInfoListActivity.class, E2E.nextStarted(QGroupUserInfoListActivity.class, 2000));
    }

    /** The notify switch tapped again before the server answers the first tap ends showing the setting the server stored. */
    @Test
    public void notifySwitchTappedTwiceShowsTheStoredSetting() {
        QGroupSettingActivitiy settings = openSettings(2001, null);
        SettingItemView receive = settings.findViewById(R.id.group_setting_receive);
        boolean before = receive.isChecked();
        receive.performClick();
        receive.performClick();
        assertTrue("the first tap's setting was not answered and kept", E2E.waitFor(10000,
                () -> ChatDataManager.getInstance().getQGroupMsgSetting(2001) == (before ? 2 : 0)));
        E2E.idle(500);
        assertEquals("the switch does not show the stored setting", !before, receive.isChecked());
    }
}
