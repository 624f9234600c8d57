/*
 * Row click in the popup menu: dismisses the fragment's popup first, then opens the fragment's
 * task settings screen.
 */
package com.elretor.templus.ui;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final MoreMenuClickListener menu;

	SettingsClickListener(MoreMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.fragment.dismissPopup();
		menu.fragment.openSettings();
	}
}
