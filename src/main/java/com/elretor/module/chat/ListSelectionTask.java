/*
 * Runnable that selects a stored position in the fragment's list view, which scrolls that row into
 * view.
 */
package com.elretor.module.chat;

class ListSelectionTask implements Runnable {
	final MsgListFragment fragment;
	final int position;

	ListSelectionTask(MsgListFragment instance, int position) {
		fragment = instance;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.listView.setSelection(position);
	}
}
