/*
 * Starts a request for the selected invite record. With no selection it posts ExitCorpRunnable to
 * the UI thread. Otherwise it refreshes the list UI and sends queryCorpMembers with the record's
 * object id, storing the returned id in activity.requestId.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;
import com.elretor.network.conn.NetworkConstants;

class InviteRequestRunnable implements Runnable {

	InviteRequestRunnable(final ApplyInviteActivity applyinviteactivity) {
		super();
		activity = applyinviteactivity;
	}

	final ApplyInviteActivity activity;

	public void run() {
		// Each run creates its own HRManager.
		HRManager hrservice = new HRManager();
		if (activity.adapter.getSelectedItem() == null) {
			activity.runOnUiThread(new ExitCorpRunnable(this));
		} else {
			activity.refreshListUi();
			// InviteAcceptCallback and InviteDealCallback compare reply ids against this
			// requestId.
			activity.requestId = hrservice
					.queryCorpMembers(
							NetworkConstants.userId,
							activity.adapter.getSelectedItem().getObjectId(),
							new ApplyResultCallback(this));
		}
	}

}
