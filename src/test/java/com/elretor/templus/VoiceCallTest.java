package com.elretor.templus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.module.voicemeeting.CallDetailActivity;
import com.elretor.module.voicemeeting.RecentCallActivity;
import com.elretor.module.voicemeeting.VoiceInfo;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Voice calls up to the call SDK's stand-in. The backend stand-in starts a call (its verification
 * step), sends the callee the invite, keeps the receipt and the answers, and answers the free-minutes check and the
 * calls' results; what the app keeps (its call records) and shows is tested.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    private E2E e;
    private MainActivityGroup main;

    @Before
    public void setUp() {
        e = E2E.start();
        // the host's media player plays the call tones (Robolectric needs to be told they exist)
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = E2E.loginToMain(E2E.ALICE, "alice123");
        IMOApp.getInstance().getUserManager().fetchUserBaseInfo(Tasks.BOB);
        E2E.waitFor(10000, () -> IMOApp.getInstance().getUserManager().fetchUserBaseInfo(Tasks.BOB) != null);
    }

    @After
    public void tearDown() {
        e.stop();
    }

    private static List<?> records() {
        return ChatDataManager.getInstance().getCallRecordsByUid(Tasks.BOB);
    }

    /** Opens the call screen as the recent-calls list calls a colleague. */
    private CallActivity call(int uid) {
        return e.openUntilStop(CallActivity.class, new Intent(E2E.app(), CallActivity.class)
                .putExtra("callType", 0).putExtra("isImo", true).putExtra("multiCall", false).putExtra("uid", uid));
    }

    @Test
    public void callingAColleagueKeepsTheCallRecord() {
        CallActivity c = call(Tasks.BOB);
        View screen = c.getWindow().getDecorView();
        assertTrue(E2E.showsText(screen, "正在呼叫Bob Li"));

        Dialog wifiHint = ShadowDialog.getLatestDialog(); // not on Wi-Fi: the user goes on anyway
        assertTrue(E2E.showsText(wifiHint.getWindow().getDecorView(), E2E.app().getString(R.string.voice_meeting_wifi_network_hint)));
        wifiHint.findViewById(R.id.tv_sure).performClick();
        assertTrue(E2E.waitFor(5000, () -> records().size() == 1));
        VoiceInfo record = (VoiceInfo) records().get(0);
        assertEquals(32, record.getChannelId().length());
        assertTrue(E2E.waitFor(5000, () -> String.valueOf(e.probe.call(record.getChannelId())).contains("\"uids_list\":[" + Tasks.BOB + "]")));
        assertTrue(E2E.showsText(screen, "正在呼叫Bob Li"));

        e.probe.answerAs("bob", record.getChannelId(), 2, e.probe.uidOf(E2E.ALICE)); // bob's app refuses
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(screen, "Bob Li已挂断")));
        E2E.open(RecentCallActivity.class, new Intent(E2E.app(), RecentCallActivity.class)); // asks the call's result
        assertTrue(E2E.waitFor(5000, () -> ((VoiceInfo) records().get(0)).getState() == 2)); // refused
        assertEquals("the result overwrote the direction", 0, ((VoiceInfo) records().get(0)).getType());
    }

    @Test
    public void answeredCallsKeepDirectionAndResultAfterCallHistory() {
        int alice = e.probe.uidOf(E2E.ALICE), dave = e.probe.uidOf("dave");
        assertTrue(E2E.waitFor(10000, () -> IMOApp.getInstance().getUserManager().fetchUserBaseInfo(dave) != null)); // known before he calls
        String in = IMOApp.getInstance().getVoiceMeetingManager().generateChannelId();
        e.probe.callAs("dave", alice, in); // dave calls alice, she answers and hangs up
        CallActivity ring = e.openUntilStop(CallActivity.class, E2E.nextStarted(CallActivity.class, 3000));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(ring.getWindow().getDecorView(), "Dave Chen")));
        ring.findViewById(R.id.iv_btn_right).performClick();
        assertTrue(E2E.waitFor(5000, () -> String.valueOf(e.probe.call(in)).contains("{\"uid\":" + alice + ",\"type\":1,")));
        ring.findViewById(R.id.iv_dial_btn).performClick();
        assertTrue(E2E.waitFor(5000, ring::isFinishing));

        CallActivity c = call(dave); // alice calls dave, he answers and hangs up
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // not on Wi-Fi: the user goes on anyway
        assertTrue(E2E.waitFor(5000, () -> ChatDataManager.getInstance().getCallRecordsByUid(dave).size() == 2));
        List<?> both = ChatDataManager.getInstance().getCallRecordsByUid(dave);
        String out = ((VoiceInfo) both.get(in.equals(((VoiceInfo) both.get(0)).getChannelId()) ? 1 : 0)).getChannelId();
        assertTrue(E2E.waitFor(5000, () -> String.valueOf(e.probe.call(out)).contains("uids_list")));
        e.probe.answerAs("dave", out, 1, alice);
        assertTrue(E2E.waitFor(10000, () -> E2E.showsText(c.getWindow().getDecorView(), "00:0"))); // the call runs
        e.probe.answerAs("dave", out, 3, alice);
        assertTrue(E2E.waitFor(5000, c::isFinishing));
        CallActivity r = call(dave); // alice calls dave, his phone refuses
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(E2E.waitFor(5000, () -> ChatDataManager.getInstance().getCallRecordsByUid(dave).size() == 3));
        String no = ((List<?>) ChatDataManager.getInstance().getCallRecordsByUid(dave)).stream().map(o -> ((VoiceInfo) o).getChannelId())
                .filter(ch -> !ch.equals(in) && !ch.equals(out)).findFirst().get();
        assertTrue(E2E.waitFor(5000, () -> String.valueOf(e.probe.call(no)).contains("uids_list")));
        e.probe.answerAs("dave", no, 2, alice);
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(r.getWindow().getDecorView(), "Dave Chen已挂断")));

        E2E.open(RecentCallActivity.class, new Intent(E2E.app(), RecentCallActivity.class)); // asks the calls' results
        assertTrue("call history gave the calls no result", E2E.waitFor(10000, () -> {
            List<?> pending = ChatDataManager.getInstance().getPendingCallChannelIds();
            return !pending.contains(in) && !pending.contains(out) && !pending.contains(no);
        }));
        CallDetailActivity d = E2E.open(CallDetailActivity.class, new Intent(E2E.app(), CallDetailActivity.class).putExtra("uid", dave));
        ListView rows = d.findViewById(R.id.lv_calls);
        assertTrue(E2E.waitFor(5000, () -> rows.getAdapter().getCount() == 4)); // the day, then the three calls
        String shown = "";
        for (int p = 1; p < 4; p++) {
            View row = rows.getAdapter().getView(p, null, rows);
            shown += ((TextView) row.findViewById(R.id.tv_item_type)).getText() + " " + ((TextView) row.findViewById(R.id.tv_item_total_time)).getText() + ";";
        }
        // no talk was timed (the call SDK's stand-in joins no channel): no row reads a result code as its length
        assertTrue(shown, shown.contains("呼出 未接通") && shown.contains("呼入 ") && !shown.contains("秒"));
    }

    @Test
    public void incomingCallRingsAndIsDeclined() {
        String channel = IMOApp.getInstance().getVoiceMeetingManager().generateChannelId();
        e.probe.callAs("bob", e.probe.uidOf(E2E.ALICE), channel); // bob's app starts a call to alice
        Intent ring = E2E.nextStarted(CallActivity.class, 3000);
        assertNotNull(ring);
        assertEquals(1, ring.getIntExtra("callType", -1));
        assertEquals(channel, ring.getStringExtra("channelId"));
        CallActivity c = e.openUntilStop(CallActivity.class, ring);
        assertTrue(E2E.showsText(c.getWindow().getDecorView(), "Bob Li"));
        assertEquals(1, records().size());

        c.findViewById(R.id.iv_btn_left).performClick(); // decline
        assertTrue(E2E.waitFor(5000, c::isFinishing));
        int alice = e.probe.uidOf(E2E.ALICE); // the stand-in has alice's receipt and her refusal
        assertTrue(E2E.waitFor(5000, () -> String.valueOf(e.probe.call(channel)).contains("\"received\":[" + alice + "]")
                && String.valueOf(e.probe.call(channel)).contains("{\"uid\":" + alice + ",\"type\":2,")));
    }

    /** Calls that expired before they reached the app (alice signed out, no hang-up of the callers queued) are listed as missed, in red. */
    @Test
    public void callsExpiredWhileSignedOutShowAsMissed() {
        int alice = e.probe.uidOf(E2E.ALICE);
        IMOApp.getInstance().resetAndDisconnect(); // alice signs out; carol, frank and dave call her
        E2E.idle(300);
        E2E.endServices();
        long called = AppUtils.getServerTimeSeconds();
        for (String who : new String[] {"carol", "frank", "dave"}) {
            e.probe.callAs(who, alice, IMOApp.getInstance().getVoiceMeetingManager().generateChannelId().substring(0, 27) + who);
        }
        assertTrue(E2E.waitFor(70000, () -> AppUtils.getServerTimeSeconds() - called > 61)); // the invites' 60 s pass
        E2E.loginToMain(E2E.ALICE, "alice123");
        // the callers' names are asked as the invites are handled (the sign-out may cut the company's sync short)
        assertTrue(E2E.waitFor(20000, () -> ChatDataManager.getInstance().getRecentCalls().size() == 3
                && ChatDataManager.getInstance().getPendingCallChannelIds().isEmpty()
                && ChatDataManager.getInstance().getRecentCalls().stream().noneMatch(v -> ((VoiceInfo) v).getName().isEmpty())));
        RecentCallActivity r = E2E.open(RecentCallActivity.class, new Intent(E2E.app(), RecentCallActivity.class));
        ListView list = r.findViewById(R.id.lv_recent_call);
        int red = E2E.app().getResources().getColor(R.color.recent_call_item_no_answer);
        assertTrue(E2E.waitFor(5000, () -> list.getAdapter().getCount() == 3));
        String rows = "";
        for (int p = 0; p < 3; p++) {
            TextView name = list.getAdapter().getView(p, null, list).findViewById(R.id.tv_call_name);
            rows += name.getText() + (name.getCurrentTextColor() == red ? " missed;" : ";");
        }
        assertTrue(rows, rows.contains("Carol Zhang missed;") && rows.contains("Frank Zhou missed;") && rows.contains("Dave Chen missed;"));
    }

    @Test
    public void recentCallsListTheCallsAndOpenAContactsHistory() {
        long now = System.currentTimeMillis() / 1000;
        ChatDataManager.getInstance().saveVoiceInfo(new VoiceInfo(1001, "c1", now - 1, Tasks.BOB, null)); // as CallActivity keeps its calls
        ChatDataManager.getInstance().saveVoiceInfo(new VoiceInfo(1001, "c2", now, Tasks.BOB, null));
        RecentCallActivity r = E2E.open(RecentCallActivity.class, new Intent(E2E.app(), RecentCallActivity.class));
        ListView list = r.findViewById(R.id.lv_recent_call);
        assertTrue(E2E.waitFor(5000, () -> list.getAdapter().getCount() == 2));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.getChildAt(0).findViewById(R.id.iv_call_detail).performClick();
        Intent detail = E2E.nextStarted(CallDetailActivity.class, 2000);
        assertNotNull(detail);
        assertEquals(Tasks.BOB, detail.getIntExtra("uid", 0));
        CallDetailActivity d = E2E.open(CallDetailActivity.class, detail);
        ListView calls = d.findViewById(R.id.lv_calls);
        assertTrue(E2E.waitFor(5000, () -> calls.getAdapter().getCount() == 3)); // this colleague's calls under the day "今天"

        list.performItemClick(null, 0, 0); // call again: the company has free minutes, the call screen opens
        assertNotNull(E2E.nextStarted(CallActivity.class, 5000));

        r.findViewById(R.id.btn_vm_create_single).performClick(); // new call: my own mobile is bound, no bind question
        Dialog asked = ShadowDialog.getLatestDialog();
        assertFalse(asked != null && asked.isShowing()
                && E2E.showsText(asked.getWindow().getDecorView(), E2E.app().getString(R.string.voice_bind_phone_desc)));
    }

    /**
     * The server's voice-call grant, asked after login, brings the call entries: the Messages "+"
     * menu's voice call and the one-to-one chat's "+" voice meeting. Environment 1's own switches hide both, so they are
     * looked at as a domestic user's app shows them.
     */
    @Test
    public void voiceCallEntriesShowOnceTheServerGrantsThem() {
        // environment 1 shows no call entry to wait on: the grant asked at login is waited for, then the environment is switched
        E2E.waitFor(20000, () -> IMOApp.getInstance().getServerAuthManager().isAuthorized());
        ServerConfig.setEnvType(0);
        try {
            main.findViewById(R.id.iv_recent_more).performClick();
            PopupWindow menu = Shadows.shadowOf(E2E.app()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            View call = menu.getContentView().findViewById(R.id.create_tel);
            assertTrue("the Messages + menu offers no voice call", call.getVisibility() == View.VISIBLE);
            call.performClick();
            assertNotNull("the voice call entry opens no recent calls", E2E.nextStarted(RecentCallActivity.class, 2000));

            ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                    .putExtra("cid", 1001).putExtra("uid", Tasks.BOB).putExtra("chatType", 1));
            View bottom = chat.getFragmentManager().findFragmentById(R.id.bottom_fragment).getView();
            bottom.findViewById(R.id.btn_more).performClick();
            E2E.idle(300);
            GridView panel = bottom.findViewById(R.id.gv_panel);
            assertTrue("the chat's + panel offers no voice meeting", E2E.showsText(panel, E2E.app().getString(R.string.voice_meeting_item_name)));
        } finally {
            ServerConfig.setEnvType(1);
        }
    }
}
