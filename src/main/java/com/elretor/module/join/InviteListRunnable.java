/*
 * Shows the invite-list result on the UI thread while the activity is available. On code 0 it
 * toasts success and either loads the list into the adapter or, for a null or empty list, shows
 * the empty layout. Other codes toast the server message.
 */
package com.elretor.module.join;

import android.content.Context;
import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class InviteListRunnable implements Runnable {

	final InviteListCallback owner;

	InviteListRunnable(final InviteListCallback inviteListCallback) {
		super();
		owner = inviteListCallback;
	}

	public void run() {
		// Read once; a null context skips all UI work, including toasts.
		final Context ctx = (Context) owner.activity.activityRef.get();
		if (ctx != null) {
			if (owner.resultCode == 0) {
				ToastUtil.showCustomToastView(
						ctx,
						ctx.getResources().getString(R.string.operate_suc),
						null, 0, true);
				// A null or empty list leaves the adapter's current items untouched and only
				// reveals emptyLayout.
				if(owner.inviteList != null && owner.inviteList.size() > 0) {
					owner.activity.emptyLayout.setVisibility(View.GONE);
					owner.activity.adapter.setItems(owner.inviteList);
					owner.activity.adapter.notifyDataSetChanged();
				}
				else owner.activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.showCustomToastView(
						ctx,
						ctx.getResources().getString(R.string.err),
						owner.resultMessage,
						0, false);
			}
		}
	}

}
