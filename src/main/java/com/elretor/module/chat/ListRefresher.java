/*
 * Redraws the message list and notifies the adapter, but only when the fragment is alive and
 * adapter.findItem returns an item for the stored position value.
 */
package com.elretor.module.chat;

class ListRefresher implements Runnable {
	final MsgListFragment fragment;
	final Integer position;

	ListRefresher(MsgListFragment instance, Integer position) {
		fragment = instance;
		this.position = position;
	}

	@Override
	public void run() {
		if (!fragment.isAlive()) return;
		if (fragment.adapter.findItem(position) != null) {
			fragment.listView.invalidate();
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
