/*
 * Runnable that writes the activity's current getGroupName result into its group name view.
 * Because it touches a view, it belongs on the UI thread.
 */
package com.elretor.module.session;

class GroupQrCodeRefreshTextTask implements Runnable {
	
	final GroupQrCodeActivity activity;

	GroupQrCodeRefreshTextTask(GroupQrCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.groupNameView.setText(activity.getGroupName());
	}

}
