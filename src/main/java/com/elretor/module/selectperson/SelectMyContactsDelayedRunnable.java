/*
 * Deferred task posted by SelectMyContactsItemClickListener; when it runs, it ends search mode on
 * the listener's activity.
 */
package com.elretor.module.selectperson;

class SelectMyContactsDelayedRunnable implements Runnable {
	final SelectMyContactsItemClickListener listener;

	SelectMyContactsDelayedRunnable(SelectMyContactsItemClickListener selectmycontactsitemclicklistener) {
		listener = selectmycontactsitemclicklistener;
	}

	@Override
	public void run() {
		listener.activity.onSearchExit();
	}
}
