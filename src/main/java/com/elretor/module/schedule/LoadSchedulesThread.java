/*
 * Builds a WeekCalendarAdapter on a background thread and hands it to the activity's UI handler,
 * whose what=1 case receives it.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.os.Message;

class LoadSchedulesThread extends Thread
{
  final SchedulesActivity activity;
  private Context context;
  
  LoadSchedulesThread(SchedulesActivity activity)
  {
    this.activity = activity;
    this.context = this.activity;
  }
  
  @Override
  public void run()
  {
    // The adapter is built here, off the UI thread; only the finished object crosses to the
    // handler.
    WeekCalendarAdapter adapter = new WeekCalendarAdapter(this.context);
    Message message = Message.obtain();
    message.obj = adapter;
    message.what = 1;
    this.activity.getMyUIHandler().sendMessage(message);
  }
}
