package com.elretor.work;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.elretor.corp.CalendarSync;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.CCalendar.AlarmColumns;
import com.elretor.dto.UserBaseInfo;

import android.app.AlarmManager;
import android.content.Intent;

import com.elretor.module.schedule.AlarmAlertActivity;
import com.elretor.module.schedule.AlarmService;
import com.elretor.receiver.AlarmClockReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedule alarms the boot restore re-registers live in the provider com.elretor.Alarm;
 * CalendarSync writes a schedule there (alarm row and its users) and the restore reads it back in
 * AlarmColumns.PROJECTION order.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAlarmStoreTest {

    @Test
    public void savedScheduleIsReadBackOnceWithItsUserAfterBeingRewritten() {
        long begin = 1_800_000_000L;
        CCalendar calendar = new CCalendar();
        calendar.setRowId(9001);
        calendar.setEventId(77);
        calendar.setTitle("Standup");
        calendar.setBeginTime(begin);
        calendar.setEndTime(begin + 1800);
        UserBaseInfo user = new UserBaseInfo();
        user.setCid(5);
        user.setUid(42);
        user.setName("Ann");
        calendar.getUsers().add(user);

        CalendarSync sync = IMOApp.getInstance().getCalendarLogic();
        sync.refreshCalendarOps(calendar);
        calendar.setTitle("Standup moved");
        sync.refreshCalendarOps(calendar);

        ContentResolver resolver = IMOApp.getInstance().getContentResolver();
        // the query BootAlarmRestoreRunnable makes
        try (Cursor cursor = resolver.query(AlarmColumns.CONTENT_URI, AlarmColumns.PROJECTION, "enabled>0", null,
                "beginTime ASC")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(9001, cursor.getLong(2));
            assertEquals("Standup moved", cursor.getString(6));
            assertEquals(begin, cursor.getLong(7));
            assertEquals(begin + 1800, cursor.getLong(14));
            assertEquals(42, cursor.getInt(22));
        }
        assertEquals(77, sync.findSystemEventId(9001));
    }

    private static CCalendar saved(long id, String title, long begin, int repeatType) {
        CCalendar calendar = new CCalendar();
        calendar.setRowId(id);
        calendar.setAlarmId(id);
        calendar.setTitle(title);
        calendar.setBeginTime(begin);
        calendar.setEndTime(begin + 3600);
        calendar.setReminderBefore(900);
        calendar.setRepeatType(repeatType);
        IMOApp.getInstance().getCalendarLogic().refreshCalendarOps(calendar);
        return calendar;
    }

    @Test
    public void bootRestoreSetsTheReminderAlarmsThatOpenTheAlertScreen() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        saved(9002, "Board meeting", now + 7200, 1);
        // a daily schedule begun three days ago, two hours later in the day than now
        saved(9003, "Daily check", now + 7200 - 3 * 86400, 2);
        saved(9004, "Long past", now - 86400, 1);

        // the boot broadcast's restore, as AlarmClockReceiver asks AlarmService for it
        Robolectric.buildService(AlarmService.class).create()
                .withIntent(new Intent().putExtra("type", "onBootCompleted")).startCommand(0, 1);
        AlarmManager am = IMOApp.getInstance().getSystemService(AlarmManager.class);
        for (int i = 0; i < 100 && shadowOf(am).getScheduledAlarms().size() < 2; i++) Thread.sleep(20);
        Thread.sleep(200);
        java.util.Map<String, Long> due = new java.util.HashMap<>();
        Intent board = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            due.put(fired.getStringExtra("title"), alarm.getTriggerAtMs());
            if ("Board meeting".equals(fired.getStringExtra("title"))) board = fired;
        }
        assertEquals(2, due.size()); // nothing for the one long past
        assertEquals((now + 7200 - 900) * 1000, (long) due.get("Board meeting"));
        assertEquals((now + 7200 - 900) * 1000, (long) due.get("Daily check"));

        assertNotNull(board);
        new AlarmClockReceiver().onReceive(IMOApp.getInstance(), board);
        Intent alert = shadowOf(IMOApp.getInstance()).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Board meeting", alert.getStringExtra("title"));
    }
}
