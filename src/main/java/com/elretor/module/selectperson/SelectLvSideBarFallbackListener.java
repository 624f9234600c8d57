/*
 * Scrolls SelectLVActivity's list to the touched letter's section, reading section positions
 * straight from the activity adapter.
 */
package com.elretor.module.selectperson;

import com.elretor.view.SideBar;

class SelectLvSideBarFallbackListener implements SideBar.LetterChangedListener {
	final SelectLVActivity activity;

	SelectLvSideBarFallbackListener(SelectLVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = activity.adapter.getSectionPosition(s);
		if (s.contains("☆")) {
			// The star entry forces section 0, which is the first row after the headers.
			position = 0;
		}
		if (position >= 0) {
			// Example: section 4 with 1 header selects row 5.
			activity.listView.setSelection(position + activity.listView.getHeaderViewsCount());
		}
	}
}
