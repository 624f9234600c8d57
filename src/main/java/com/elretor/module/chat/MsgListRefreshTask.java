/*
 * Runnable that tells the fragment to notify its adapter that the data has changed.
 */
package com.elretor.module.chat;

class MsgListRefreshTask implements Runnable {
	final MsgListFragment fragment;

	MsgListRefreshTask(MsgListFragment instance) {
		fragment = instance;
	}

	@Override
	public void run() {
		fragment.notifyAdapterChanged();
	}
}
