/*
 * Jumps the category list of SelectLvLvActivity to the section of the touched letter.
 */
package com.elretor.module.selectperson;

import com.elretor.view.SideBar;

class SelectLvLvSideBarListener implements SideBar.LetterChangedListener {
	final SelectLvLvActivity activity;

	SelectLvLvSideBarListener(SelectLvLvActivity selectlvlvactivity) {
		activity = selectlvlvactivity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = activity.catAdapter.getSectionPosition(s);
		// A negative position means the letter has no section, so the list stays put. No header
		// offset is added here.
		if (position >= 0) {
			activity.catListView.setSelection(position);
		}
	}
}
