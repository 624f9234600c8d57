/*
 * Merges a batch of newly loaded schedules into SchedulesActivity and redraws the visible week,
 * meant to run on the UI thread.
 */
package com.elretor.module.schedule;

import java.text.ParseException;
import java.util.ArrayList;

class AddSchedulesRunnable implements Runnable
    {
      final SchedulesActivity activity;
      final ArrayList items;
      
      AddSchedulesRunnable(SchedulesActivity activity, ArrayList items)
      {
        this.activity = activity;
        this.items = items;
      }
      
      @Override
      public void run()
      {
        // If the activity is closing, the batch is dropped so no views are touched.
        if (this.activity.isFinishing()) {
          return;
        }
        this.activity.allSchedules.addAll(this.items);
        
        // Updates the caches after the master list so both hold the same items.
        this.activity.addToCaches(this.items, true);
        try
        {
          // A ParseException while reloading the week is only printed; the added data stays.
          this.activity.loadWeekSchedules(this.activity.weekPager.getCurrentItem());
        }
        catch (ParseException e)
        {
          e.printStackTrace();
        }
      }
    }
