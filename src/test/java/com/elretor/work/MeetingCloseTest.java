package com.elretor.work;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.module.workmeeting.WorkMeetingDetailActivity;
import com.elretor.module.workmeeting.WorkMeetingRecodeActivity;
import com.elretor.module.workmeeting.WorkMetCreaterActivity;
import com.elretor.module.workmeeting.WorkRingDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Meetings against the stand-in: alice starts a meeting in her group, enters its meeting chat from the
 * group's meeting records, types in it and, as its creator, closes it from the title bar; a member's phone then
 * reads the meeting from the server as ended, and its history shows the text. A meeting started in a session keeps
 * the session's sync going, its chat lists that meeting's texts on a member's phone and the session's meeting records list it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCloseTest {
    private static final int GROUP = 2001; // alice's "Management Team" (seed), bob is a member
    private static final int SESSION = 3001; // dave's "Release planning" (seed), alice and erin are members
    private E2E e;

    @Before
    public void up() {
        e = E2E.start();
    }

    @After
    public void down() {
        e.stop();
    }

    public static UserBaseInfo person(int uid, String name) {
        UserBaseInfo u = new UserBaseInfo();
        u.setCid(1001);
        u.setUid(uid);
        u.setName(name);
        return u;
    }

    /** The session's meeting records, opened from its settings: they list the session's meeting only. */
    private static boolean sessionRecordsListTheMeeting() {
        SessionSettingActivitiy settings = E2E.open(SessionSettingActivitiy.class, new Intent(E2E.app(), SessionSettingActivitiy.class).putExtra("which", SESSION));
        settings.findViewById(R.id.group_setting_workmeeting_recode).performClick();
        ListView list = E2E.open(WorkMeetingRecodeActivity.class, E2E.nextStarted(WorkMeetingRecodeActivity.class, 2000)).findViewById(R.id.lv_wm_recode_meetings);
        return list.getAdapter().getCount() == 1 && "1".equals(((WorkRingRecentItem) list.getAdapter().getItem(0)).getRid());
    }

    /** A one-to-one meeting's chat, opened as the Messages tab's meeting row opens it (cid Integer.MAX_VALUE), reaches the colleague. */
    @Test
    public void oneToOneMeetingChatReachesTheColleague() {
        int alice = e.probe.uidOf("alice"), bob = e.probe.uidOf("bob");
        E2E.loginToMain(E2E.ALICE, "alice123");
        ChatMeetActivity room = E2E.open(ChatMeetActivity.class, new Intent(E2E.app(), ChatMeetActivity.class).putExtra("chatType", 1)
                .putExtra("uid", bob).putExtra("cid", Integer.MAX_VALUE).putExtra("rid", "1")
                .putIntegerArrayListExtra("receive_uids", new ArrayList<>(Arrays.asList(alice, bob))));
        ((EditText) room.findViewById(R.id.et_msg_input)).setText("Agenda in five minutes");
        room.findViewById(R.id.btn_send).performClick();
        assertTrue("not delivered", E2E.waitFor(10000, () -> e.probe.messagesTo(bob).toString().contains("Agenda in five minutes")));
    }

    /** A session's meeting (chat type 3): its notice writes the ring row and the session's sync goes on; its chat lists only its texts. */
    @Test
    public void sessionMeetingChatListsItsTextsOnAMembersPhone() {
        int alice = e.probe.uidOf("alice"), erin = e.probe.uidOf("erin");
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000); // the session list arrives after login
        WorkMetCreaterActivity create = E2E.open(WorkMetCreaterActivity.class, new Intent(E2E.app(), WorkMetCreaterActivity.class)
                .putExtra("chatType", 3).putExtra("groupId", SESSION)
                .putParcelableArrayListExtra("default_persons", new ArrayList<>(Arrays.asList(person(alice, "Alice Wang"), person(erin, "Erin Liu")))));
        ((EditText) create.findViewById(R.id.et_task_name)).setText("Go/no-go");
        create.findViewById(R.id.view_titilebar).findViewById(R.id.btn_right).performClick();
        assertTrue("no ring row from the session's notice", E2E.waitFor(15000, () -> ChatDataManager.getInstance().getWorkRingItem("1") != null));
        assertTrue("the session's meeting records miss its meeting", sessionRecordsListTheMeeting());
        // as the session chat's meeting tip opens the meeting chat (MeetingTipsClickListener)
        Intent meet = new Intent(E2E.app(), ChatMeetActivity.class).putExtra("chatType", 3).putExtra("session_id", SESSION).putExtra("rid", "1")
                .putExtra("senderUid", alice).putIntegerArrayListExtra("receive_uids", new ArrayList<>(Arrays.asList(alice, erin)));
        ChatMeetActivity room = E2E.open(ChatMeetActivity.class, meet);
        for (String text : new String[]{"Build is green", "Ship on Thursday"}) {
            ((EditText) room.findViewById(R.id.et_msg_input)).setText(text);
            room.findViewById(R.id.btn_send).performClick();
            assertTrue("not sent: " + text, E2E.waitFor(10000, () -> e.probe.groupMessages(SESSION).toString().contains(text)));
        }
        e.probe.sendAs(e.probe.uidOf("dave"), SESSION, "Lunch at noon"); // a plain session message after the notice

        IMOApp.getInstance().resetAndDisconnect(); // erin's phone
        E2E.idle(300);
        E2E.endServices();
        E2E.loginToMain("erin@acme", "erin123");
        assertTrue("the session's sync stopped", E2E.waitFor(20000, () -> ChatDataManager.getInstance().getSessionMessages(SESSION, 0, 50).stream()
                .anyMatch(m -> ((GroupMsgItem) m).getMessage().contains("Lunch at noon"))));
        ChatMeetActivity erins = E2E.open(ChatMeetActivity.class, meet);
        assertTrue("texts not in erin's meeting chat", E2E.waitFor(5000, () -> E2E.showsText(erins.getWindow().getDecorView(), "Build is green")
                && E2E.showsText(erins.getWindow().getDecorView(), "Ship on Thursday")));
        assertFalse("a plain session message in the meeting chat", E2E.showsText(erins.getWindow().getDecorView(), "Lunch at noon"));
        assertTrue("the session's meeting records miss its meeting on erin's phone", sessionRecordsListTheMeeting());
    }

    public static void startMeeting(int chatType, int id, String topic, UserBaseInfo... people) {
        WorkMetCreaterActivity create = E2E.open(WorkMetCreaterActivity.class, new Intent(E2E.app(), WorkMetCreaterActivity.class)
                .putExtra("chatType", chatType).putExtra("groupId", id).putParcelableArrayListExtra("default_persons", new ArrayList<>(Arrays.asList(people))));
        ((EditText) create.findViewById(R.id.et_task_name)).setText(topic);
        create.findViewById(R.id.view_titilebar).findViewById(R.id.btn_right).performClick();
        assertTrue("meeting not started: " + topic, E2E.waitFor(15000, create::isFinishing));
    }

    /**
     * Bob and erin leave alice's meeting ring unanswered, erin also her session's; each chat offers "继续呼叫", once; it
     * stays called when reopened, and bob is rung again.
     */
    @Test
    public void unansweredMeetingIsCalledAgainOnce() {
        int alice = e.probe.uidOf("alice"), bob = e.probe.uidOf("bob"), erin = e.probe.uidOf("erin");
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000); // the session list arrives after login
        Intent group = new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 2).putExtra("group_id", GROUP);
        Intent session = new Intent(E2E.app(), ChatActivity.class).putExtra("chatType", 3).putExtra("session_id", SESSION);
        // alice starts each meeting from its chat's "+" and stays in the chat: its tips come in live
        ChatActivity groupChat = E2E.open(ChatActivity.class, group);
        startMeeting(2, GROUP, "Quarter plan", person(alice, "Alice Wang"), person(bob, "Bob Li"), person(erin, "Erin Liu"));
        assertTrue("no ring tip in the open chat", E2E.waitFor(10000, () -> E2E.showsText(groupChat.getWindow().getDecorView(), "发起了班会")));
        ChatActivity sessionChat = E2E.open(ChatActivity.class, session);
        startMeeting(3, SESSION, "Cutover drill", person(alice, "Alice Wang"), person(erin, "Erin Liu"));
        E2E.idle(18000); // the rings ring out unanswered
        for (Intent in : new Intent[]{group, session}) {
            String unanswered = in == group ? "Bob Li, Erin Liu未接听" : "Erin Liu未接听";
            ChatActivity chat = in == group ? groupChat : sessionChat;
            assertTrue("no unanswered tip: " + unanswered, E2E.waitFor(10000, () -> E2E.showsText(chat.getWindow().getDecorView(), unanswered)));
            TextView tip = findText(chat.getWindow().getDecorView(), "继续呼叫");
            assertNotNull("no call-again link: " + unanswered, tip);
            ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class)[0].onClick(tip);
            assertTrue("not called again: " + unanswered, E2E.waitFor(10000, () -> findText(chat.getWindow().getDecorView(), "已呼叫") != null));
            chat.finish();
            ChatActivity again = E2E.open(ChatActivity.class, in);
            assertTrue("called state lost: " + unanswered, E2E.waitFor(5000, () -> E2E.showsText(again.getWindow().getDecorView(), unanswered)));
            assertNotNull("called state lost: " + unanswered, findText(again.getWindow().getDecorView(), "已呼叫"));
            assertNull(findText(again.getWindow().getDecorView(), "继续呼叫"));
            again.finish();
        }
        IMOApp.getInstance().resetAndDisconnect(); // bob's phone: the meeting rang him twice
        E2E.idle(300);
        E2E.loginToMain("bob@acme", "bob123");
        ChatActivity bobs = E2E.open(ChatActivity.class, group);
        assertTrue("bob not rung again", E2E.waitFor(15000, () -> count(bobs.getWindow().getDecorView(), "Alice Wang向你, Erin Liu发起了班会") == 2));
    }

    private static int count(View v, String text) {
        int n = v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text) ? 1 : 0;
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) n += count(((ViewGroup) v).getChildAt(k), text);
        return n;
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                TextView f = findText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void creatorClosesTheMeetingFromItsChat() {
        int alice = e.probe.uidOf("alice"), bob = e.probe.uidOf("bob");
        E2E.loginToMain(E2E.ALICE, "alice123");
        // the group chat's "+" -> work meeting
        WorkMetCreaterActivity create = E2E.open(WorkMetCreaterActivity.class, new Intent(E2E.app(), WorkMetCreaterActivity.class)
                .putExtra("chatType", 2).putExtra("groupId", GROUP)
                .putParcelableArrayListExtra("default_persons", new ArrayList<>(Arrays.asList(person(alice, "Alice Wang"), person(bob, "Bob Li")))));
        ((EditText) create.findViewById(R.id.et_task_name)).setText("Budget review");
        create.findViewById(R.id.view_titilebar).findViewById(R.id.btn_right).performClick();
        assertTrue("meeting not started", E2E.waitFor(15000, create::isFinishing));

        // the meeting as the app stores its notice (the stand-in pushes none; it numbers meetings from 1)
        WorkRingRecentItem meeting = new WorkRingRecentItem();
        meeting.setRid("1");
        meeting.setChatType(2);
        meeting.setChatId(GROUP);
        meeting.setSenderUid(alice);
        meeting.setSenderCid(1001);
        meeting.setWorkringTitle("Budget review");
        meeting.setTimestamp(System.currentTimeMillis());
        meeting.setReceiversUid(new ArrayList<>(Arrays.asList(alice, bob)));
        ChatDataManager.getInstance().saveRingItem(meeting);

        // the group's meeting records open the running meeting's chat
        WorkMeetingRecodeActivity records = E2E.open(WorkMeetingRecodeActivity.class,
                new Intent(E2E.app(), WorkMeetingRecodeActivity.class).putExtra("gid", GROUP).putExtra("chatType", 2));
        ((ListView) records.findViewById(R.id.lv_wm_recode_meetings)).performItemClick(null, 0, 0);
        Intent open = E2E.nextStarted(ChatMeetActivity.class, 2000);
        assertNotNull("meeting chat not opened", open);
        ChatMeetActivity room = E2E.open(ChatMeetActivity.class, open);
        ((EditText) room.findViewById(R.id.et_msg_input)).setText("Figures by Friday");
        room.findViewById(R.id.btn_send).performClick();
        assertTrue("text not in the meeting chat", E2E.waitFor(20000, () -> E2E.showsText(room.getWindow().getDecorView(), "Figures by Friday")
                && e.probe.groupMessages(GROUP).toString().contains("Figures by Friday")));
        room.findViewById(R.id.titlebar).findViewById(R.id.btn_right).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("no close dialog", ask != null && ask.isShowing() && ask.findViewById(R.id.tv_end_met) != null);
        ask.findViewById(R.id.tv_end_met).performClick();
        assertTrue("meeting not closed", E2E.waitFor(15000, room::isFinishing));

        // bob's phone: the meeting's detail, read from the server, says it has ended
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.loginToMain("bob@acme", "bob123");
        E2E.open(WorkRingDetailActivity.class, new Intent(E2E.app(), WorkRingDetailActivity.class).putExtra("ring", meeting));
        assertTrue("detail not fetched", E2E.waitFor(15000, () -> IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1") != null
                && IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1").getWmStatus() == 1)); // bob's login sync brought it still running
        // and the ended meeting's history (records -> detail -> history) lists alice's text on bob's phone
        ((ListView) E2E.open(WorkMeetingRecodeActivity.class, new Intent(E2E.app(), WorkMeetingRecodeActivity.class).putExtra("gid", GROUP)
                .putExtra("chatType", 2)).findViewById(R.id.lv_wm_recode_meetings)).performItemClick(null, 0, 0);
        E2E.open(WorkMeetingDetailActivity.class, E2E.nextStarted(WorkMeetingDetailActivity.class, 2000)).findViewById(R.id.tv_meeting_check_history).performClick();
        ChatMeetActivity bobs = E2E.open(ChatMeetActivity.class, E2E.nextStarted(ChatMeetActivity.class, 2000));
        assertTrue("text not in bob's meeting chat", E2E.waitFor(10000, () -> E2E.showsText(bobs.getWindow().getDecorView(), "Figures by Friday")));
    }
}
