/*
 * Keeps the day pager and the week pager in step. Each day page index is week × 7 + day of the
 * week. When a day is picked, the week pager is moved if needed, that day's schedules are filtered
 * and shown, and the today button is updated. When scrolling stops, a check runs 500 ms later to
 * decide whether to show the today button.
 */
package com.elretor.module.schedule;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;

class PageChangeListener implements ViewPager.OnPageChangeListener
  {
    final SchedulesActivity activity;
    
    PageChangeListener(SchedulesActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
      switch (state)
      {
      // State 0 is SCROLL_STATE_IDLE; the delay lets the pager settle before ScrollSettleRunnable
      // checks.
      case 0: 
        this.activity.getMyUIHandler().postDelayed(new ScrollSettleRunnable(this), 500L);
      }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    @Override
    public void onPageSelected(int selPageIdx)
    {
      // For example, page 17 selects day 3 (17 % 7) of week 2 (17 / 7).
      this.activity.weekPagerAdapter.setSelectedIndex(selPageIdx % 7);
      
      int weekPageIndx = selPageIdx / 7;
      
      // This flag is taken before the week pager moves, so it tells whether the selection stayed
      // in the week already shown.
      boolean isCurrWeek = weekPageIndx == this.activity.weekPager.getCurrentItem();
      if (weekPageIndx != this.activity.weekPager.getCurrentItem())
      {
        this.activity.weekPager.setCurrentItem(weekPageIndx, true);
      }
      else
      {
        // When the week is unchanged, only the day headers are redrawn.
        this.activity.refreshDayHeaders(weekPageIndx);
      }
      Calendar selDateCal = Calendar.getInstance();
      selDateCal.setTime(this.activity.weekPagerAdapter.getDate(weekPageIndx));
      // Starts from the week's first date and adds the day offset to get the chosen date.
      selDateCal.add(Calendar.DAY_OF_WEEK, selPageIdx % 7);
      
      ArrayList<Schedule> filteredList = this.activity.filterSchedulesByDate(selDateCal.getTime(), this.activity.scheduleItems, true);
      
      this.activity.refreshTodayAdapter2(filteredList, isCurrWeek);
      
      Calendar todayCal = Calendar.getInstance();
      // This reads the week pager after the possible setCurrentItem above, so it reflects the new
      // week.
      todayCal.setTime(this.activity.weekPagerAdapter.getDate(this.activity.weekPager.getCurrentItem()));
      todayCal.add(Calendar.DAY_OF_WEEK, this.activity.weekPagerAdapter.getSelectedIndex());
      
      this.activity.updateTodayButton(todayCal.getTime());
    }
  }
