/*
 * ViewPager whose touch paging can be switched off: after setScrollAble(false), both touch
 * handling and interception return false, so drags never change the page.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WorkBenchBannerViewPager extends ViewPager {
	
	public WorkBenchBannerViewPager(Context context) {
		super(context);
	}
	
	public WorkBenchBannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Starts true, so the pager behaves normally until disabled.
	 */
	private boolean scrollable = true;
	public void setScrollAble(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable ? super.onTouchEvent(ev) : false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		return scrollable ? super.onInterceptTouchEvent(ev) : false;
	}
}
