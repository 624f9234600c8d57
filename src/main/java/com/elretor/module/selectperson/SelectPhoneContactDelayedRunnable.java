/*
 * Posted by SelectPhoneContactPostClickListener; when run, it calls onSearchExit on that
 * listener's activity.
 */
package com.elretor.module.selectperson;

class SelectPhoneContactDelayedRunnable implements Runnable {
	final SelectPhoneContactPostClickListener listener;

	SelectPhoneContactDelayedRunnable(SelectPhoneContactPostClickListener selectphonecontactpostclicklistener) {
		listener = selectphonecontactpostclicklistener;
	}

	@Override
	public void run() {
		listener.activity.onSearchExit();
	}
}
