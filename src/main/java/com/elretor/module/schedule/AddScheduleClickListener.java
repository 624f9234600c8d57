/*
 * Passes taps on a page's add button to SchedulesActivity.openAddSchedule; the adapter's context
 * must be a SchedulesActivity or the cast throws.
 */
package com.elretor.module.schedule;

import android.view.View;

class AddScheduleClickListener implements View.OnClickListener
  {
    final SchedulePagerAdapter adapter;
    
    AddScheduleClickListener(SchedulePagerAdapter adapter)
    {
      this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v)
    {
      ((SchedulesActivity)this.adapter.context).openAddSchedule();
    }
  }
