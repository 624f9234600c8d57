package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.Schedule;
import com.elretor.module.schedule.ScheduleDetailsActivity;
import com.elretor.module.schedule.ScheduleNotification;
import com.elretor.module.schedule.ScheduleNotificationActivity;
import com.elretor.network.conn.NetworkConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A colleague's new schedule comes as a notice; the notices list opens the noticed schedule, or says it is gone (the help page: ScheduleServerTest). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNoticeTest {

    /** A notice as the server pushes it (function 1700), stored the way AppMsgManager stores it. */
    private static void received(int rid, String operator, String title) throws Exception {
        JSONObject json = new JSONObject().put("reminderId", String.valueOf(rid)).put("operatorCid", "1001")
                .put("operatorUid", "2").put("operatorName", "Bob").put("title", title)
                .put("startTime", "1800000000").put("endTime", "1800003600").put("operator", operator)
                .put("timestamp", String.valueOf(1800000000 + rid)).put("remark", "").put("noAuthList", new org.json.JSONArray());
        ScheduleNotification notice = ScheduleNotification.fromJson(json);
        notice.setId(rid);
        assertTrue(IMOApp.imoStorage.saveSchedule(notice));
    }

    private E2E e;

    @Before
    public void up() {
        e = E2E.start();
    }

    @After
    public void down() {
        e.stop();
    }

    @Test
    public void colleaguesNewScheduleReachesMeAsANotice() throws Exception {
        OtherPhone alice = OtherPhone.of(E2E.ALICE, "alice123");
        E2E.loginToMain("bob@acme", "bob123");
        // alice's phone makes two schedules with bob, as corp/CreateCalendarTask sends them
        for (String title : new String[] { "Design review", "Budget call" })
            OtherPhone.post("/app.corpsuite.example/reminder/reminder/create_reminder", "jsontxt", "{\"transid\":\"1\",\"token\":\""
                    + alice.token + "\",\"data\":[{\"title\":\"" + title + "\",\"startTime\":\"1800000000\",\"endTime\":\"1800003600\","
                    + "\"isFullDay\":\"0\",\"reminderTimeBefore\":[\"0\"],\"repeat\":\"0\",\"remark\":\"\",\"reminderUid\":[{\"cid\":\"1001\",\"uid\":\"2\",\"name\":\"Bob Li\","
                    + "\"account\":\"bob@acme\",\"source\":\"imo\",\"type\":\"imo\"}]}]}");
        assertTrue("no schedule notice", E2E.waitFor(10000, () -> IMOApp.imoStorage.getMessageCache().size() == 2));
        ScheduleNotification notice = (ScheduleNotification) IMOApp.imoStorage.getMessageCache().get(0);
        assertEquals(e.probe.uidOf("alice"), notice.getCreatorUid());
        E2E.idle(2000); // the notice syncs bob's own list (the Schedules screen was never opened)

        ScheduleNotificationActivity list = Robolectric.buildActivity(ScheduleNotificationActivity.class,
                new Intent().putExtra("from_notice", true)).setup().get();
        ListView rows = list.findViewById(R.id.prl_schedule_notification);
        int headers = rows.getHeaderViewsCount();
        java.util.Set<String> opened = new java.util.TreeSet<>();
        for (int k = 0; k < 2; k++) {
            rows.performItemClick(null, headers + k, 0);
            opened.add(((Schedule) shadowOf(list).getNextStartedActivity().getSerializableExtra("schedule")).getTitle());
        }
        assertEquals("[Budget call, Design review]", opened.toString());
    }

    @Test
    public void noticeWithoutANoPermissionListIsKept() throws Exception {
        // the server leaves out the list when every attendee may see the schedule
        JSONObject json = new JSONObject().put("reminderId", "9").put("operatorCid", "1001")
                .put("operatorUid", "2").put("operatorName", "Bob").put("title", "Team lunch")
                .put("startTime", "1800000000").put("endTime", "1800003600").put("operator", "add")
                .put("timestamp", "1800000009").put("remark", "");
        ScheduleNotification notice = ScheduleNotification.fromJson(json);
        assertTrue("notice dropped", notice != null && "Team lunch".equals(notice.getNoticeTitle()));
    }

    @Test
    public void noticesOpenTheirScheduleOrSayItWasDeleted() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        received(7, "add", "Design review");
        received(8, "del", "Old sync");
        // the schedule of notice 7 is in the local store (as the list sync puts it there)
        CCalendar calendar = new CCalendar();
        calendar.setRowId((NetworkConstants.idPrefix << 32) | 7);
        calendar.setTitle("Design review");
        calendar.setBeginTime(1_800_000_000L);
        calendar.setEndTime(1_800_003_600L);
        IMOApp.getInstance().getCalendarLogic().refreshCalendarOps(calendar);

        ScheduleNotificationActivity list = Robolectric.buildActivity(ScheduleNotificationActivity.class,
                new Intent().putExtra("from_notice", true)).setup().get();
        ListView rows = list.findViewById(R.id.prl_schedule_notification);
        int headers = rows.getHeaderViewsCount();
        assertEquals(2, rows.getAdapter().getCount() - headers - rows.getFooterViewsCount());

        // newest first: the deleted one
        rows.performItemClick(null, headers, 0);
        assertEquals(list.getString(R.string.schedule_deleted), ShadowToast.getTextOfLatestToast());

        rows.performItemClick(null, headers + 1, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(ScheduleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Design review", ((Schedule) details.getSerializableExtra("schedule")).getTitle());
    }
}
