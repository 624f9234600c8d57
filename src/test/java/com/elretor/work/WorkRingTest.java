package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.module.workmeeting.WorkMetCreaterActivity;
import com.elretor.module.workmeeting.WorkRingActivity;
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
 * Jobs 101 and 103 against the stand-in: alice rings bob; bob's phone shows the full-screen ring
 * and he refuses it with a reason; alice's ring detail then shows it was not answered.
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

    private static UserBaseInfo person(int uid, String name) {
        UserBaseInfo u = new UserBaseInfo();
        u.setCid(1001);
        u.setUid(uid);
        u.setName(name);
        return u;
    }

    private static void switchTo(String account, String password) {
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
        E2E.loginToMain(account, password);
    }

    @Test
    public void refusedRingShowsAsNotAnsweredInTheSendersDetail() throws Exception {
        int alice = e.probe.uidOf("alice"), bob = e.probe.uidOf("bob");
        E2E.loginToMain(E2E.ALICE, "alice123");
        // the 1:1 chat's "+" -> work meeting, both of them preselected
        WorkMetCreaterActivity create = E2E.open(WorkMetCreaterActivity.class, new Intent(E2E.app(), WorkMetCreaterActivity.class)
                .putExtra("chatType", 1).putExtra("groupId", bob)
                .putParcelableArrayListExtra("default_persons", new ArrayList<>(Arrays.asList(person(alice, "Alice Wang"), person(bob, "Bob Li")))));
        ((EditText) create.findViewById(R.id.et_task_name)).setText("Quick sync");
        create.findViewById(R.id.view_titilebar).findViewById(R.id.btn_right).performClick();
        assertTrue("ring not sent", E2E.waitFor(15000, create::isFinishing));

        // bob's phone: the server's ring notice (the stand-in numbers rings from 1) raises the ring screen
        switchTo("bob@acme", "bob123");
        long now = System.currentTimeMillis() / 1000;
        WorkMeetingManager.startRingActivity(WorkMeetingManager.processJson("{\"rid\":\"1\",\"rname\":\"Alice Wang\",\"rtm\":"
                + now + ",\"etm\":60,\"sid\":" + alice + ",\"stype\":0,\"uid\":" + alice + "}"));
        Intent ringing = E2E.nextStarted(WorkRingActivity.class, 3000);
        assertNotNull("no ring screen", ringing);
        WorkRingActivity ring = E2E.open(WorkRingActivity.class, ringing);
        ring.findViewById(R.id.ll_text_refuse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse_1).performClick();
        assertTrue("refusal not answered", E2E.waitFor(15000, ring::isFinishing));

        // alice's detail of her ring (as the recent list opens it)
        switchTo(E2E.ALICE, "alice123");
        WorkRingRecentItem item = new WorkRingRecentItem();
        item.setRid("1");
        item.setSenderUid(alice);
        item.setChatType(1);
        item.setChatId(bob);
        item.setDirection(0);
        item.setReceiversUid(new ArrayList<>(Arrays.asList(alice, bob)));
        E2E.open(WorkRingDetailActivity.class, new Intent(E2E.app(), WorkRingDetailActivity.class).putExtra("ring", item));
        // the fetched detail is stored, and the recent list opens the stored ring
        assertTrue("detail not fetched", E2E.waitFor(15000,
                () -> IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1") != null));
        WorkRingRecentItem stored = IMOApp.getInstance().getWorkMeetingManager().getRingInfo("1");
        WorkRingDetailActivity detail = E2E.open(WorkRingDetailActivity.class,
                new Intent(E2E.app(), WorkRingDetailActivity.class).putExtra("ring", stored));
        String started = ((TextView) detail.findViewById(R.id.tv_meeting_start)).getText().toString();
        assertTrue("refusal not shown: " + started, started.contains(E2E.app().getString(R.string.ring_missed)));
        assertEquals("Quick sync", ((TextView) detail.findViewById(R.id.tv_ring_content)).getText().toString());
    }
}
