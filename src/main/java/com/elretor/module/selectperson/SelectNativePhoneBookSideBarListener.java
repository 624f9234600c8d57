/*
 * Reports a tracking event on every side bar letter change. It then scrolls the native phone book
 * list to the row that phoneIndexMap stores for that letter.
 */
package com.elretor.module.selectperson;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SideBar;

class SelectNativePhoneBookSideBarListener implements SideBar.LetterChangedListener {
	final SelectNativePhoneBookActivity activity;

	SelectNativePhoneBookSideBarListener(SelectNativePhoneBookActivity selectnativephonebookactivity) {
		activity = selectnativephonebookactivity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (ServerConfig.isConnType1()) {
			IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.personality_frame_contact_tab_letters_retrieve_click));
		} else {
			IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click));
		}

		// The letter is lowercased before the lookup, so keys match only in lowercase: touching
		// "A" looks up "a".
		String letter = s.toLowerCase();
		// This fixed marker entry scrolls to the very top and skips the map.
		if (letter.equals("\uD83D\uDD0D")) {
			activity.contactListView.setSelection(0);
			return;
		}
		Integer index = (Integer) activity.phoneIndexMap.get(letter);
		// Letters missing from the map leave the list where it is.
		if (index != null) {
			activity.contactListView.setSelection(index);
		}
	}
}
