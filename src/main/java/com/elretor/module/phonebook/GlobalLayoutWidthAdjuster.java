/*
 * Runs once after a row's layout and narrows the name view so that the name plus the waiting label
 * end before whichever status control is showing. It then unregisters itself from the row's tree
 * observer.
 */
package com.elretor.module.phonebook;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class GlobalLayoutWidthAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

	final AddEmployeeAdapter adapter;
	final AddEmployeeAdapter.ViewHolder holder;
	final View itemView;
	GlobalLayoutWidthAdjuster(AddEmployeeAdapter adapter, AddEmployeeAdapter.ViewHolder holder, View itemView) {
		this.adapter = adapter;
		this.holder = holder;
		this.itemView = itemView;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		int xOff = 0;
		
		// xOff is the horizontal space the name takes: its width plus left and right margins.
		xOff = holder.nameView.getWidth();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.nameView.getLayoutParams();
		xOff = xOff + lp.leftMargin + lp.rightMargin;
		
		int unactiveViewRight = 0;
		if (holder.unactiveView.getVisibility() == View.VISIBLE) {
			ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) holder.unactiveView.getLayoutParams();
			unactiveViewRight = holder.unactiveView.getWidth()+lp1.leftMargin+lp1.rightMargin;
		}
		
		int[] loc = new int[2];
		int maxPos = 0;
		// Later checks win, so the invite button beats the spinner and the spinner beats the state
		// text. With none visible, maxPos stays 0.
		if (holder.stateView.getVisibility() == View.VISIBLE) {
			holder.stateView.getLocationOnScreen(loc);
			maxPos = loc[0];
		} 
		if (holder.loadingView.getVisibility() == View.VISIBLE) {
			holder.loadingView.getLocationOnScreen(loc);
			maxPos = loc[0];
		}
		if (holder.inviteButton.getVisibility() == View.VISIBLE) {
			holder.inviteButton.getLocationOnScreen(loc);
			maxPos = loc[0];
		}
		
		holder.nameView.getLocationOnScreen(loc);
		// Example: name at x=100, xOff 300, waiting label 60, button at x=400 gives cutoff 60, so
		// the name width becomes 300-60=240. A cutoff of 0 or less leaves the width alone.
		int cutoff = loc[0]+xOff+unactiveViewRight-maxPos;
		if (cutoff > 0) {
			int newWidth = xOff - (unactiveViewRight+(loc[0]+xOff) - maxPos);
			holder.nameView.setWidth(newWidth);
		}
		
		int sdkVersion = Build.VERSION.SDK_INT;
		// removeOnGlobalLayoutListener exists from API 16; older versions need the deprecated
		// name.
		if (sdkVersion >= 16) {
			itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);		
		}
	}

}
