/*
 * When the sliding drawer closes, it reports this to the fragment's optional drawerListener
 * through onFinsh, passing the fragment's taskDrawer; nothing happens if no listener is set.
 */
package com.elretor.templus.ui.fragment;

import android.widget.SlidingDrawer;

class RecordDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final MessageRecordFragment fragment;

	RecordDrawerCloseListener(final MessageRecordFragment f) {
		fragment = f;
	}

	@Override
	public void onDrawerClosed() {
		if (fragment.drawerListener != null) {
			fragment.drawerListener.onFinsh(fragment.taskDrawer);
		}
	}
}
