/*
 * Listener that, on any data change, refreshes the fragment's PC hint and loads images for the
 * visible rows; the position argument is ignored.
 */
package com.elretor.module.chat;

import com.elretor.module.chat.widget.ChatDataChangedListener;

class DataChangeListener implements ChatDataChangedListener {
	final MsgListFragment fragment;

	DataChangeListener(MsgListFragment instance) {
		fragment = instance;
	}

	@Override
	public void onDataChanged(int position) {
		fragment.updatePcHint();
		fragment.loadVisibleImages();
	}
}
