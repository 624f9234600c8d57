package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.module.workmeeting.WorkRingActivity;
import com.elretor.module.workmeeting.WorkRingDetailActivity;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.task2.CallbackRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Work rings against the stand-in: a colleague's meeting rings bob's phone and lists its row; alice
 * rings bob; her ring detail says not answered; bob, logged out then, gets its row from the offline fetch; bob's phone shows the full-screen ring and he refuses it with a reason; alice's ring detail then
 * shows it was not answered.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRingTest {
    private E2E e;

    @Before
    public void up() {
        e = E2E.start();
    }

    @After
    public void down() {
        e.stop();
    }

    /** The ring request's answer (WorkMeetingManager.ringUsersCallback). */
    public static class Sent {
        volatile Integer code;

        public void onRingToUsers(Integer flowId, Integer resultCode) {
            code = resultCode;
        }
    }

    private static void switchTo(String account, String password) {
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.loginToMain(account, password);
    }

    @Test
    public void colleaguesMeetingRingsMeAndListsItsRow() throws Exception {
        OtherPhone alice = OtherPhone.of(E2E.ALICE, "alice123");
        MainActivityGroup main = E2E.loginToMain("bob@acme", "bob123");
        // alice's phone starts a meeting in her group for bob, as RingToUsersRequest sends it
        OtherPhone.post("/app.corpsuite.example/WorkRing/?q=create/ring", "reqData", "{\"token\":\"" + alice.token
                + "\",\"topic\":\"Budget review\",\"toUsers\":[{\"cid\":1001,\"uid\":1},{\"cid\":1001,\"uid\":2}],\"ringTime\":0,"
                + "\"ringType\":0,\"sessionType\":1,\"sessionId\":2001,\"ringOpenType\":0}");
        Intent ringing = E2E.nextStarted(WorkRingActivity.class, 10000);
        assertNotNull("no ring screen", ringing);
        assertEquals("1", ringing.getStringExtra("ring_id"));
        // the meeting's message in the group writes the Messages tab's ring row
        assertTrue("no ring row", E2E.waitFor(10000, () -> ChatDataManager.getInstance().getWorkRingItem("1") != null));
        assertEquals("Budget review", ChatDataManager.getInstance().getWorkRingItem("1").getWorkringTitle());
        assertEquals(1, ChatDataManager.getInstance().getWorkRingItem("1").getDirection()); // incoming

        // alice's 1:1 rings (as DialogueBottomFragment sends them): bob refuses the first and answers the second
        for (String answer : new String[]{"refuse", "answer"}) {
            OtherPhone.post("/app.corpsuite.example/WorkRing/?q=create/ring", "reqData", "{\"token\":\"" + alice.token
                    + "\",\"topic\":\"" + answer + "\",\"toUsers\":[{\"cid\":1001,\"uid\":" + e.probe.uidOf("bob") + "}],\"ringTime\":0,"
                    + "\"ringType\":1,\"sessionType\":0,\"sessionId\":" + e.probe.uidOf("alice") + ",\"ringOpenType\":0}");
            // its ring notice (2400) raises the ring screen
            WorkRingInfo notice = WorkMeetingManager.processJson("{\"rid\":\"" + ("refuse".equals(answer) ? 2 : 3)
                    + "\",\"rname\":\"Alice Wang\",\"rtm\":" + System.currentTimeMillis() / 1000 + ",\"etm\":60,\"sid\":" + e.probe.uidOf("alice")
                    + ",\"stype\":0,\"uid\":" + e.probe.uidOf("alice") + "}");
            notice.setRingType("1"); // a ring (AppMsgManager.handleWorkRingNotify)
            WorkMeetingManager.startRingActivity(notice);
            Intent next = E2E.nextStarted(WorkRingActivity.class, 3000);
            assertNotNull("no ring screen", next);
            WorkRingActivity ring = E2E.open(WorkRingActivity.class, next);
            if ("refuse".equals(answer)) {
                ring.findViewById(R.id.ll_text_refuse).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse_1).performClick();
            } else {
                ring.findViewById(R.id.iv_enter).performClick();
            }
            assertTrue("not answered", E2E.waitFor(15000, ring::isFinishing));
        }
        // his ring tab lists both; the detail opened from it says not answered / answered
        main.findViewById(R.id.rb_center_right).performClick();
        for (int rid = 2; rid <= 3; rid++) {
            WorkRingRecentItem row = ChatDataManager.getInstance().getWorkRingItem(String.valueOf(rid));
            assertNotNull("no 1:1 ring row", row);
            assertEquals("a received ring is titled with its sender", "Alice Wang", row.getWorkringTitle());
            WorkRingDetailActivity detail = E2E.open(WorkRingDetailActivity.class,
                    new Intent(E2E.app(), WorkRingDetailActivity.class).putExtra("ring", row));
            String started = ((TextView) detail.findViewById(R.id.tv_meeting_start)).getText().toString();
            assertTrue(rid + ": " + started, started.contains(E2E.app().getString(rid == 2 ? R.string.ring_missed : R.string.ring_answered)));
        }
    }

    @Test
    public void refusedRingShowsAsNotAnsweredInTheSendersDetail() throws Exception {
        int alice = e.probe.uidOf("alice"), bob = e.probe.uidOf("bob");
        E2E.loginToMain(E2E.ALICE, "alice123");
        // the 1:1 chat's ring goes out with the peer alone (DialogueBottomFragment.createMeetingConversation)
        Sent sent = new Sent();
        IMOApp.getInstance().getWorkMeetingManager().ringUsersCallback.bind(sent, "onRingToUsers");
        Map<String, Object> peer = new HashMap<>();
        peer.put("cid", 1001);
        peer.put("uid", bob);
        IMOApp.getInstance().getWorkMeetingManager().createConversation(1, alice, 1, 0L, "Quick sync",
                new ArrayList<>(Arrays.asList(peer)), false, 0);
        assertTrue("ring not sent", E2E.waitFor(15000, () -> Integer.valueOf(0).equals(sent.code)));
        // the finished ring request (and every other finished HTTP task) no longer listens for HTTP results
        assertTrue("finished request still bound", E2E.waitFor(5000, () -> CallbackRegistry.getInstance().httpResultSignature.size() == 0));
        // her ring tab lists it as sent (its tip message reaches the sender's devices)
        assertTrue("no ring row", E2E.waitFor(10000, () -> IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1") != null));
        assertEquals(0, IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1").getDirection());

        // alice's detail of her ring (as the recent list opens it) says not answered while bob has not answered
        WorkRingRecentItem item = new WorkRingRecentItem();
        item.setRid("1");
        item.setSenderUid(alice);
        item.setChatType(1);
        item.setChatId(bob);
        item.setDirection(0);
        item.setReceiversUid(new ArrayList<>(Arrays.asList(alice, bob)));
        WorkRingDetailActivity waiting = E2E.open(WorkRingDetailActivity.class, new Intent(E2E.app(), WorkRingDetailActivity.class).putExtra("ring", item));
        assertTrue("no answer not shown", E2E.waitFor(15000, () -> ((TextView) waiting.findViewById(R.id.tv_meeting_start)).getText().toString()
                .contains(E2E.app().getString(R.string.ring_missed))));

        // bob's phone: the server's ring notice (the stand-in numbers rings from 1) raises the ring screen
        switchTo("bob@acme", "bob123");
        // he was logged out when she rang: the offline fetch lists it, and its detail says not answered
        assertTrue("no offline ring row", E2E.waitFor(10000, () -> ChatDataManager.getInstance().getWorkRingItem("1") != null));
        WorkRingDetailActivity missed = E2E.open(WorkRingDetailActivity.class, new Intent(E2E.app(), WorkRingDetailActivity.class)
                .putExtra("ring", ChatDataManager.getInstance().getWorkRingItem("1")));
        assertTrue("offline ring not missed", E2E.waitFor(15000, () -> ((TextView) missed.findViewById(R.id.tv_meeting_start)).getText()
                .toString().contains(E2E.app().getString(R.string.ring_missed))));
        long now = System.currentTimeMillis() / 1000;
        WorkMeetingManager.startRingActivity(WorkMeetingManager.processJson("{\"rid\":\"1\",\"rname\":\"Alice Wang\",\"rtm\":"
                + now + ",\"etm\":60,\"sid\":" + alice + ",\"stype\":0,\"uid\":" + alice + "}"));
        Intent ringing = E2E.nextStarted(WorkRingActivity.class, 3000);
        assertNotNull("no ring screen", ringing);
        WorkRingActivity ring = E2E.open(WorkRingActivity.class, ringing);
        ring.findViewById(R.id.ll_text_refuse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse_1).performClick();
        assertTrue("refusal not answered", E2E.waitFor(15000, ring::isFinishing));

        // alice's detail of her ring
        switchTo(E2E.ALICE, "alice123");
        E2E.open(WorkRingDetailActivity.class, new Intent(E2E.app(), WorkRingDetailActivity.class).putExtra("ring", item));
        // the fetched detail (bob refused) is stored, and the recent list opens the stored ring
        assertTrue("detail not fetched", E2E.waitFor(15000, () -> IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1") != null
                && IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1").getFlags() == 3));
        WorkRingRecentItem stored = IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1");
        WorkRingDetailActivity detail = E2E.open(WorkRingDetailActivity.class,
                new Intent(E2E.app(), WorkRingDetailActivity.class).putExtra("ring", stored));
        String started = ((TextView) detail.findViewById(R.id.tv_meeting_start)).getText().toString();
        assertTrue("refusal not shown: " + started, started.contains(E2E.app().getString(R.string.ring_missed)));
        assertEquals("Quick sync", ((TextView) detail.findViewById(R.id.tv_ring_content)).getText().toString());
    }
}
