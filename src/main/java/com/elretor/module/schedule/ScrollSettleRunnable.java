/*
 * Runs after the day pager settles and shows the back-to-today button when the current page is not
 * today.
 */
package com.elretor.module.schedule;

import java.util.Calendar;

class ScrollSettleRunnable implements Runnable
  {
    final PageChangeListener listener;
    
    ScrollSettleRunnable(PageChangeListener listener)
    {
      this.listener = listener;
    }
    
    @Override
    public void run()
    {
      // Skipped when the activity is finishing, since this runs 500 ms after scrolling stops.
      if (this.listener.activity.isFinishing()) {
        return;
      }
      Calendar calTodayDate = Calendar.getInstance();
      
      int toDayInDateWeekIndx = this.listener.activity.weekPagerAdapter.indexOfWeek(calTodayDate.getTime());
      
      // page of today in the day pager
      int dateTodayIndx = calTodayDate.get(Calendar.DAY_OF_WEEK) + toDayInDateWeekIndx * 7 - 1;
      // For example, a Sunday (DAY_OF_WEEK 1) in week 3 maps to page 1 + 21 − 1 = 21.
      if (this.listener.activity.dayPager.getCurrentItem() != dateTodayIndx) {
        this.listener.activity.showTodayButton();
      }
    }
  }
