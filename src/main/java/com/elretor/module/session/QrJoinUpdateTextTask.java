/*
 * Runnable that sets the join screen's group name view to the activity's getGroupName result when
 * run.
 */
package com.elretor.module.session;

class QrJoinUpdateTextTask implements Runnable {
	
	final QrCodeJoinGroupActivity activity;
	
	QrJoinUpdateTextTask(QrCodeJoinGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.groupNameView.setText(activity.getGroupName());
	}

}
