/*
 * Scrolls SelectLVActivity's list when the touched side bar letter changes, using section
 * positions from the wrapped adapter.
 */
package com.elretor.module.selectperson;

import com.elretor.view.SideBar;

class SelectLvIndexedSideBarListener implements SideBar.LetterChangedListener {
	final SelectLVActivity activity;

	SelectLvIndexedSideBarListener(SelectLVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int pos = activity.adapter.getWrappedAdapter().getSectionPosition(s);
		// The star entry jumps to the first row after the header views, and pos is ignored.
		if (s.contains("☆")) {
			activity.listView.setSelection(activity.listView.getHeaderViewsCount());
		} else if (pos >= 0) {
			// This offsets by firstGroupItems rather than the header count. Section 5 with 3
			// first-group items selects row 8.
			activity.listView.setSelection(pos + activity.firstGroupItems.size());
		}
	}
}
