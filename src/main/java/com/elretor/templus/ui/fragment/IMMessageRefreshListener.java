/*
 * On each adapter refresh, it shows the empty placeholder and hides the message layout when the
 * fragment reports an empty list, and does the reverse otherwise, so exactly one of the two
 * layouts is visible.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

import com.elretor.templus.ui.ChatMessageAdapter;

class IMMessageRefreshListener implements ChatMessageAdapter.RefreshListener {
	final IMMessgeFragment fragment;

	IMMessageRefreshListener(final IMMessgeFragment f) {
		fragment = f;
	}

	@Override
	public void onRefresh() {
		if (fragment.isListEmpty()) {
			fragment.emptyLayout.setVisibility(View.VISIBLE);
			fragment.messageLayout.setVisibility(View.GONE);
		} else {
			fragment.emptyLayout.setVisibility(View.GONE);
			fragment.messageLayout.setVisibility(View.VISIBLE);
		}
	}
}
