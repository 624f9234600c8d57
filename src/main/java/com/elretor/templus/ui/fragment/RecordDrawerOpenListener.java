/*
 * A drawer-open callback that does nothing, so opening the drawer is not reported anywhere.
 */
package com.elretor.templus.ui.fragment;

import android.widget.SlidingDrawer;

class RecordDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final MessageRecordFragment fragment;

	RecordDrawerOpenListener(MessageRecordFragment f) {
		fragment = f;
	}

	@Override
	public void onDrawerOpened() {
	}
}
