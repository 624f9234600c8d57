/*
 * Shows the invite-accept outcome on the UI thread. Code 0 sets the captured record's status to 2,
 * refreshes the list and toasts success. Code 45 shows org_apply_invite_dealed, and any other code
 * shows the server message.
 */
package com.elretor.module.join;

import android.content.Context;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class InviteAcceptRunnable implements Runnable {

	final InviteAcceptCallback owner;

	InviteAcceptRunnable(final InviteAcceptCallback inviteAcceptCallback) {
		super();
		owner = inviteAcceptCallback;
	}

	public void run() {
		if (owner.resultCode == 0) {
			// Mutates the record object held by the callback, and the list picks up the change
			// through notifyDataSetChanged.
			owner.adapter.setStatus(2);
			owner.activity.adapter.notifyDataSetChanged();
			ToastUtil.showCustomToastResources(
					(Context) owner.activity.activityRef.get(),
					R.string.operate_suc,
					0, 0, true);

		} else if (45 == owner.resultCode) {

			ToastUtil.showCustomToastResources((Context) owner.activity.activityRef
					.get(), R.string.err, R.string.org_apply_invite_dealed,
					0, false);
		} else {
			ToastUtil.showCustomToastTitleRes((Context) owner.activity.activityRef
					.get(), R.string.err, owner.resultMessage,
					0, false);
		}
	}
}
