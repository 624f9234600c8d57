/*
 * Closes the schedule editor when its close control is tapped.
 */
package com.elretor.module.schedule;

import android.view.View;

class CloseClickListener implements View.OnClickListener
  {
    final CCalendarActivity activity;
    
    CloseClickListener(CCalendarActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
      this.activity.finish();
    }
  }
