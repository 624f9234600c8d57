/*
 * Runnable that sets the group name view to the activity's getGroupName result when run, just as
 * the refresh text task does.
 */
package com.elretor.module.session;

class GroupQrCodeUpdateTextTask implements Runnable {
	
	final GroupQrCodeActivity activity;
	
	GroupQrCodeUpdateTextTask(GroupQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.groupNameView.setText(activity.getGroupName());
	}

}
