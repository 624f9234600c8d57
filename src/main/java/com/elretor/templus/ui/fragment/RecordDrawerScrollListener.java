/*
 * Shows the fragment's bottom background text as soon as the drawer starts scrolling. The end of
 * scrolling changes nothing, so the text stays visible.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;
import android.widget.SlidingDrawer;

class RecordDrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
	final MessageRecordFragment fragment;

	RecordDrawerScrollListener(MessageRecordFragment f) {
		fragment = f;
	}

	@Override
	public void onScrollStarted() {
		fragment.bottomBgText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollEnded() {
	}
}
