/*
 * After a boot, it re-registers every enabled alarm by reading the alarm rows through the
 * ContentResolver and passing each one to CalendarSync. It first releases the shared
 * AlarmWakeLock. Any action other than "onBootCompleted" stops the work there. The rows are read
 * in order of begin time, and the cursor is closed in every case.
 */
package com.elretor.module.schedule;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.elretor.corp.CalendarSync;

class BootAlarmRestoreRunnable implements Runnable
{
  final AlarmService service;
  final String action;
  final ContentResolver contentResolver;
  final Context context;
  
  BootAlarmRestoreRunnable(AlarmService service, String action, ContentResolver contentResolver, Context context)
  {
    this.service = service;
    this.action = action;
    this.contentResolver = contentResolver;
    this.context = context;
  }
  
  @Override
  public void run() {
    Cursor cursor;
    // The wake lock is released before the action check, so it is freed even for actions that do
    // nothing more.
    AlarmWakeLock.release();
    
    // The match ignores case, so "ONBOOTCOMPLETED" also runs.
    if (this.action.compareToIgnoreCase("onBootCompleted") != 0) {
      return;
    }
    // Only rows with enabled > 0 are read, earliest beginTime first.
    cursor = this.contentResolver.query(CCalendar.AlarmColumns.CONTENT_URI, CCalendar.AlarmColumns.PROJECTION, "enabled>0", null, "beginTime ASC");
    
    if (cursor != null) {
      try {
        AlarmManager am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        // Without an AlarmManager, no rows are processed.
        if (am != null) {
          while (cursor.moveToNext()) {
            CCalendar calendar = new CCalendar(cursor);
            // Columns 8 to 13 hold seconds as int; multiplying by 1000L is done in long, so it
            // does not overflow int.
            long triggerTime = cursor.getInt(8);
            triggerTime *= 1000L;
            
            long triggerTime1 = cursor.getInt(9);
            triggerTime1 *= 1000L;
            long triggerTime2 = cursor.getInt(10);
            triggerTime2 *= 1000L;
            long triggerTime3 = cursor.getInt(11);
            triggerTime3 *= 1000L;
            long triggerTime4 = cursor.getInt(12);
            triggerTime4 *= 1000L;
            long triggerTime5 = cursor.getInt(13);
            triggerTime5 *= 1000L;
            

            // Each row, wrapped as a CCalendar, goes to CalendarSync.onCalendarChanged with 0L as
            // its second argument.
            CalendarSync.onCalendarChanged(this.service, 0L, calendar);
          }
        }
      } catch (Exception e) {
        // Any exception ends the loop early; the rows after it are skipped.
        e.printStackTrace();
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
  }
}
