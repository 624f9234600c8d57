/*
 * Runnable posted by SelectOrgContactPostClickListener. That listener's "listener" field is the
 * activity, on which this calls onSearchExit.
 */
package com.elretor.module.selectperson;

class SelectOrgContactDelayedRunnable implements Runnable {
	final SelectOrgContactPostClickListener listener;

	SelectOrgContactDelayedRunnable(SelectOrgContactPostClickListener selectorgcontactpostclicklistener) {
		listener = selectorgcontactpostclicklistener;
	}

	@Override
	public void run() {
		listener.listener.onSearchExit();
	}
}
