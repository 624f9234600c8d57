package com.elretor.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chatrecord.SessionChatRecordSearchBgActivity;
import com.elretor.module.session.SessionNameChangeActivity;
import com.elretor.people.ChatRecordSearchTest;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.module.session.SessionUserInfoListActivity;
import com.elretor.task2.TaskScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A session's settings (as the session chat's title-bar button opens them): the owner renames it (its chat tells of it, his and the members'); a member cannot, but counts the members, searches the history and leaves. */
@RunWith(RobolectricTestRunner.class)
public class SessionSettingsTest {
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

    /** Logs in, sends text to session 3001 when given, and opens its settings with the extras SessionSettingClickListener puts. */
    private SessionSettingActivitiy openSettings(String account, String password, String text) {
        E2E.loginToMain(account, password);
        assertTrue("the session and its member state never arrived", E2E.waitFor(20000, () -> {
            SessionInfoDto s = IMOApp.getInstance().getSessionManager().getSession(3001);
            return s != null && s.getMemberState() == 1 && s.getOwnerId() != 0;
        }));
        if (text != null) {
            ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 3).putExtra("session_id", 3001));
            assertTrue("the title does not count the session's 3 members", E2E.waitFor(15000, () -> E2E.showsText(chat.getWindow().getDecorView(), "(3)")));
            ((EditText) chat.findViewById(R.id.et_msg_input)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            assertTrue(E2E.waitFor(15000, () -> e2e.probe.groupMessages(3001).stream().anyMatch(m -> m.contains(text))));
            chat.finish();
        }
        Intent i = new Intent(E2E.app(), SessionSettingActivitiy.class).putExtra("which", 3001);
        return E2E.open(SessionSettingActivitiy.class, i);
    }

    /** The owner renames the session twice; each rename is a notice in the session's chat: his own, and (relayed by the stand-in) a member's. */
    @Test
    public void ownerRenamesSession() {
        SessionSettingActivitiy settings = openSettings("dave@acme", "dave123", null);
        assertTrue(E2E.showsText(settings.getWindow().getDecorView(), "Release planning"));
        String[][] names = {{"Release planning", "Release 2.0"}, {"Release 2.0", "Cold chain task force"}};
        for (String[] n : names) {
            settings.findViewById(R.id.siv_group_name).performClick();
            Intent i = E2E.nextStarted(SessionNameChangeActivity.class, 2000);
            assertNotNull("tapping the name opens no rename screen", i);
            SessionNameChangeActivity rename = E2E.open(SessionNameChangeActivity.class, i);
            EditText name = rename.findViewById(R.id.et_remark);
            assertEquals(n[0], name.getText().toString());
            name.setText(n[1]);
            rename.findViewById(R.id.btn_right).performClick();
            assertTrue("the stand-in kept the old name", E2E.waitFor(10000,
                    () -> e2e.probe.group(3001).startsWith("3001|" + n[1] + "|")));
            assertTrue("the rename screen stays open", E2E.waitFor(5000, rename::isFinishing));
            assertTrue("the session got no rename message", E2E.waitFor(15000, () -> e2e.probe.groupMessages(3001).stream()
                    .anyMatch(m -> m.contains("modify_name") && m.contains(n[1]))));
            // a rename message has no guid, so the session's send queue takes the next one only after this one's send has left it
            assertTrue("the rename message's send stays queued", E2E.waitFor(5000, () -> TaskScheduler.findTaskByKey(3L << 32 | 3001, "") == null));
        }
        settings.finish();
        assertTrue("the own chat shows no rename notice", showsNotices("你"));

        // alice, a member, sees both renames in the session's chat on her phone
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.endServices();
        E2E.loginToMain(E2E.ALICE, "alice123");
        assertTrue("a member's chat shows no rename notice", showsNotices("Dave Chen"));
    }

    /** Whether session 3001's chat shows who's two renames. */
    private static boolean showsNotices(String who) {
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 3).putExtra("session_id", 3001));
        boolean shown = E2E.waitFor(20000, () -> E2E.showsText(chat.getWindow().getDecorView(), who + "修改群聊名为\"Release 2.0\"")
                && E2E.showsText(chat.getWindow().getDecorView(), who + "修改群聊名为\"Cold chain task force\""));
        chat.finish();
        return shown;
    }

    @Test
    public void memberCannotRenameButSearchesAndLeaves() {
        SessionSettingActivitiy settings = openSettings(E2E.ALICE, "alice123", "Session Budget notes");
        e2e.probe.sendAs(e2e.probe.uidOf("dave"), 3001, "Budget sheet shared"); // a received text, for the history search
        settings.findViewById(R.id.siv_group_name).performClick();
        assertNull(E2E.nextStarted(SessionNameChangeActivity.class, 500));
        assertFalse(settings.findViewById(R.id.siv_group_name).isClickable());
        assertTrue("the members, me among them, are not counted", E2E.waitFor(5000,
                () -> E2E.showsText(settings.findViewById(R.id.group_setting_users), "3人"))); // dave, erin and me

        settings.findViewById(R.id.find_chatinfo).performClick();
        Intent i = E2E.nextStarted(SessionChatRecordSearchBgActivity.class, 2000);
        assertNotNull("find in chat opens no search", i);
        SessionChatRecordSearchBgActivity search = E2E.open(SessionChatRecordSearchBgActivity.class, i);
        ChatRecordSearchTest.type(search, "budget");
        assertTrue("the session's history search lists no message", E2E.waitFor(5000,
                () -> E2E.showsText(search.findViewById(R.id.searchResultListView), "Session Budget notes")));
        ChatRecordSearchTest.type(search, "sheet"); // the row shows the whole text, not a cut of the message's JSON
        assertTrue("a received message is not listed as its text", E2E.waitFor(5000,
                () -> E2E.showsText(search.findViewById(R.id.searchResultListView), "Budget sheet shared")));

        settings.findViewById(R.id.group_setting_quit).performClick();
        assertTrue("leaving is refused", ChatInfoTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        int alice = e2e.probe.uidOf("alice");
        assertTrue("alice is still in the stand-in's session", E2E.waitFor(10000, () -> !e2e.probe.groupsOf(alice, true).contains(3001)));
    }

    @Test
    public void ownerRemovesAMember() {
        SessionSettingActivitiy settings = openSettings("dave@acme", "dave123", null);
        MemberUpdates updates = new MemberUpdates();
        IMOApp.getInstance().getSessionManager().userListCallback.register(updates, "on");
        SessionUserInfoListActivity list = openMembers(settings);
        ListView rows = list.findViewById(R.id.group_user_list);
        assertTrue(E2E.waitFor(10000, () -> rows.getAdapter().getCount() == 3)); // dave, erin and alice
        // the settings' refresh may end first while the list's own is still out: its reply, sent before the kick, would bring erin back
        assertTrue("the list's members never came from the stand-in", E2E.waitFor(10000, () -> updates.done > 0
                && !((java.util.Map<?, ?>) ReflectionHelpers.getField(IMOApp.getInstance().getSessionManager(), "updatingSessions")).containsKey(3001)));
        list.findViewById(R.id.btn_right).performClick(); // edit
        String erin = "" + e2e.probe.uidOf("erin");
        View[] row = new View[1];
        assertTrue(E2E.waitFor(5000, () -> {
            for (int p = 0; p < rows.getAdapter().getCount(); p++)
                if (erin.equals("" + ((UserInfoDto) rows.getAdapter().getItem(p)).getUid())) row[0] = rows.getAdapter().getView(p, null, rows);
            return row[0] != null;
        }));
        row[0].findViewById(R.id.btn_delete).performClick();
        row[0].findViewById(R.id.btn_delete_user).performClick();
        assertTrue("erin is still in the stand-in's session", E2E.waitFor(10000,
                () -> !java.util.Arrays.asList(e2e.probe.group(3001).replaceAll(".*\\|", "").split(",")).contains(erin)));
        assertTrue("the open list still shows the removed member", E2E.waitFor(10000, () -> E2E.showsText(list.getWindow().getDecorView(), "成员（2）")
                && rows.getAdapter().getCount() == 2));
        list.finish();
        SessionUserInfoListActivity again = openMembers(settings); // the reopened list asks the stand-in for the members' changes
        assertTrue("the reopened list shows the removed member", E2E.waitFor(10000, () -> E2E.showsText(again.getWindow().getDecorView(), "成员（2）")
                && ((ListView) again.findViewById(R.id.group_user_list)).getAdapter().getCount() == 2));
        assertEquals("the removed member is still stored", 2, ChatDataManager.getInstance().getSessionUsers(3001).size());
    }

    /** Settings of a session the phone does not know (left or removed meanwhile) close again instead of failing. */
    @Test
    public void settingsOfAnUnknownSessionClose() {
        org.robolectric.android.controller.ActivityController<SessionSettingActivitiy> settings = org.robolectric.Robolectric.buildActivity(
                SessionSettingActivitiy.class, new Intent(E2E.app(), SessionSettingActivitiy.class).putExtra("which", 3999)).create();
        assertTrue(settings.get().isFinishing());
        settings.destroy(); // as Android does for a screen finished in onCreate
    }

    /** Counts the ends (24) of session 3001's member updates, as the member screen hears them. */
    public static class MemberUpdates {
        volatile int done;

        public void on(Integer code, Object added, Object removed, Integer sessionId) {
            if (code == 24 && sessionId == 3001) done++;
        }
    }

    private static SessionUserInfoListActivity openMembers(SessionSettingActivitiy settings) {
        settings.findViewById(R.id.group_manage_users).performClick();
        return E2E.open(SessionUserInfoListActivity.class, E2E.nextStarted(SessionUserInfoListActivity.class, 2000));
    }
}
