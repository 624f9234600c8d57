/*
 * Pages a calendar by week over 200 years counted from 1900, as a ViewPager adapter. The
 * constructor records each year's day count in daysOfYear and turns their sum into the page count.
 * getCurrentPosition maps today's week to a page using the per-year weeks table. instantiateItem
 * reuses views that destroyItem removed and queued, passing each with its position to getView,
 * whose result becomes the page key.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/***
 * 日历
 */
public class CalendarAdapter2 extends PagerAdapter
{
	private Context context;
	// 回收的页面视图
	private ConcurrentLinkedQueue<View> recyledViews;
	// 从1900年起200年内每年的周数
	private int[] weeks = new int[] { 52, 52, 52, 52, 53, 52, 52, 52, 52, 52,
			53, 52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52,
			53, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52,
			53, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 53,
			52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 53,
			52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53,
			52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53,
			52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53,
			52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 53, 52,
			52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52, 52, 52, 52, 53, 52,
			52, 52, 52, 52, 53, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52,
			52, 52, 52, 52, 53, 52, 52, 52, 52, 53, 52, 52, 52, 52, 52, 53, 52,
			52, 52, 52 };
	private ArrayList<Integer> daysOfYear = new ArrayList<Integer>();

	private int weekSum;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",
			Locale.getDefault());

	/**
	 * Day within a week page, which getItem adds to position*7.
	 */
	private int dayOfWeekSelected = 0;

	public CalendarAdapter2(Context context)
	{

		super();
		this.context = context;
		recyledViews = new ConcurrentLinkedQueue<View>();
		
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// 1900-01-01 00:00
		calendar.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		// 移到12月31日，DAY_OF_YEAR即为当年天数
		calendar.add(Calendar.MONTH, 11);
		// For 1900 this gives 365; adding a year in the loop keeps the date on 31 December.
		calendar.add(Calendar.DATE, 30);
		int days = 0;
		for(int y = 0;y < 200;++y) {
			days += calendar.get(Calendar.DAY_OF_YEAR);
			daysOfYear.add(calendar.get(Calendar.DAY_OF_YEAR));
			calendar.add(Calendar.YEAR, 1);
		}
		
		boolean nYear = days%7 != 0? true:false;
		// For example, 73049 days gives 73049 / 7 = 10435 full pages; the extra page is added only when
		// the total does not divide evenly by 7.
		weekSum = days/7;
		if(nYear == true) {
			weekSum += 1;
		}
	}

	
	@Override
    public int getCount() {
        return weekSum;
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Views come back only through destroyItem; with none queued, getView receives null.
		if(!recyledViews.isEmpty()) {
			view = recyledViews.poll();
		}
		view = getView(view, position);
		// The view itself is the page key, which isViewFromObject compares by identity.
		container.addView(view);
		return view; 
	}
	public int getCurrentPosition() {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int currWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		int currYear = calendar.get(Calendar.YEAR);
		// A late-December date can fall in week 1 of the next year, so the year is advanced and
		// the week is counted there.
		if (currWeekOfYear == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			currYear += 1;
		}

		int position = 0;
		
		// The page is the sum of weeks in the years before currYear plus the week number: week 10
		// of 1901 gives 52 + 10 = 62. currYear - 1900 must not exceed the length of the weeks
		// table.
		int count = (currYear - 1900);
		for (int i = 0; i < count; ++i) {
			position += weeks[i];
		}

		return position + currWeekOfYear;
	}
	public long getItem(int position) {
    	
		// Day offset from the first page: page 3 with dayOfWeekSelected 2 gives 23.
		int ds = position*7 + dayOfWeekSelected;
		
    	Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(-2209017600000L);
    	for(Integer i:daysOfYear) {
    		ds -= i;
    		if(ds <= 0) {
    			calendar.add(Calendar.YEAR, 1);
    			ds += i;
    			break;
    		}
    	}
    	calendar.add(Calendar.DAY_OF_YEAR, ds);    	
        return 0;
    }
	
	public View getView(View view,int position) {
	    return view;
	  }
	
	
	@Override
	public boolean isViewFromObject(View pageView, Object object) {
		return pageView == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		 View view = (View)object; 
         container.removeView(view); 
         // Queued for the next instantiateItem; the queue has no size limit.
         recyledViews.add(view);
	}

}
