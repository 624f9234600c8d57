package com.elretor.module.schedule;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Takes the back-to-today button out of the content frame and marks it GONE.
 */
class RemoveViewRunnable implements Runnable
{
  final SchedulesActivity activity;
  
  RemoveViewRunnable(SchedulesActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    ((FrameLayout)this.activity.contentsView).removeView(this.activity.toTodayView);
    this.activity.toTodayView.setVisibility(View.GONE);
    this.activity.toTodayView.invalidate();
  }
}
