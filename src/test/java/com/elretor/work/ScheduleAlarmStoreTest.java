package com.elretor.work;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.elretor.corp.CalendarSync;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.CCalendar.AlarmColumns;
import com.elretor.dto.UserBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the schedule alarms the boot restore re-registers live in the provider com.elretor.Alarm;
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
}
