/*
 * Row click in the popup menu: dismisses the fragment's popup first, then opens the fragment's
 * view-others screen.
 */
package com.elretor.templus.ui;

import android.view.View;

class LookClickListener implements View.OnClickListener {
	final MoreMenuClickListener menu;

	LookClickListener(MoreMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.fragment.dismissPopup();
		menu.fragment.openViewOthers();
	}
}
