/*
 * Side bar listener that scrolls the user list of SelectSessionAtUserActivity to the first row for
 * the touched letter, read from letterIndex. A letter missing from the index, or an empty or null
 * index, does nothing.
 */
package com.elretor.module.group;

import com.elretor.view.SideBar;

class SelectSessionSideBarListener implements SideBar.OnTouchingLetterChangedListener{

	final SelectSessionAtUserActivity activity;
	
	SelectSessionSideBarListener(SelectSessionAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		if (activity.letterIndex != null && activity.letterIndex.size() > 0) {
			// 该字母首次出现的位置
			Integer position = activity.letterIndex.get(s);
			if (position != null) {
			int	firstItemPosition = position.intValue();
				activity.userListView.setSelection(firstItemPosition);
			}
		}
	}

}
