/*
 * Touch handler for the back-to-today button. A press jumps both pagers to today unless today is
 * already selected. Presses within one second of the last accepted press are ignored. The button
 * is hidden on release, move, cancel or any pointer event. It consumes every event for that button
 * and passes through events for other views.
 */
package com.elretor.module.schedule;

import android.view.MotionEvent;
import android.view.View;

import com.elretor.R;
import com.elretor.util.AppLog;

import java.util.Calendar;

class TodayTouchListener implements View.OnTouchListener
  {
    final SchedulesActivity activity;
    
    TodayTouchListener(SchedulesActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public synchronized boolean onTouch(View v, MotionEvent event)
    {
      boolean isConsumer = false;
      
      // Events for any other view are not consumed.
      if (v.getId() != R.id.iv_to_today) {
        return isConsumer;
      }
      // The view is disabled and this listener detached on the first event it sees, so later
      // events do not reach it unless the listener is set again.
      this.activity.toTodayView.setEnabled(false);
      this.activity.toTodayView.setOnTouchListener(null);
      AppLog.logError("SchedulesActivity", "today click event : " + event.getAction());
      
      // Both this lock and the nested one below use MotionEvent.class; Java monitors are
      // reentrant, so the inner lock does not block.
      synchronized (MotionEvent.class)
      {
      // Masking with 0xFF gives the action code: 0 down, 1 up, 2 move, 3 cancel, 4 outside, 5 and
      // 6 pointer down and up.
      switch (event.getAction() & 0xFF)
      {
      case 0: 
        // ignore a second press within one second
        if (System.currentTimeMillis() - this.activity.lastTime < 1000L)
        {
          isConsumer = true;
        }
        else
        {
          // The time is recorded only for accepted presses, so the one-second window starts from
          // the last accepted press.
          this.activity.lastTime = System.currentTimeMillis();
          synchronized (MotionEvent.class)
          {
            Calendar dateTodayCal = Calendar.getInstance();
            int posi = this.activity.weekPagerAdapter.indexOfWeek(dateTodayCal.getTime());
            // DAY_OF_WEEK starts at 1 for Sunday, so this gives a 0-based index within the week.
            int posiSel = dateTodayCal.get(Calendar.DAY_OF_WEEK) - 1;
            AppLog.logError("xw", "posi = " + posi);
            AppLog.logError("xw", "curr posi = " + this.activity.weekPager.getCurrentItem());
            AppLog.logError("xw", "posiSel = " + posiSel);
            AppLog.logError("xw", "curr posiSel" + this.activity.weekPagerAdapter.getSelectedIndex());
            // Switches only when either the week or the selected day differs from today.
            if ((posi != this.activity.weekPager.getCurrentItem()) || (posiSel != this.activity.weekPagerAdapter.getSelectedIndex())) {
              this.activity.switchToToday();
            }
          }
          isConsumer = true;
        }
        break;
      case 1: 
      case 2: 
      case 3: 
      case 5: 
      case 6: 
        this.activity.toTodayView.setVisibility(View.GONE);
        isConsumer = true;
        break;
      case 4: default: 
        // Outside and unknown actions are consumed without any other effect.
        isConsumer = true;
      }
      }
      return isConsumer;
    }
  }
