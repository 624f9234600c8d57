/*
 * Shows the refresh result on the UI thread while the activity is available. On code 0 with a
 * non-empty reply it fills the adapter from service.loadRecords(). A null or empty reply shows the
 * empty layout, and any other code toasts the server message.
 */
package com.elretor.module.join;

import android.content.Context;
import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;

class InviteRefreshRunnable implements Runnable {

	final InviteRefreshCallback owner;

	InviteRefreshRunnable(final InviteRefreshCallback inviteRefreshCallback) {
		super();
		owner = inviteRefreshCallback;
	}

	public void run() {
		final Context ctx = (Context) owner.activity.activityRef.get();
		if (ctx != null) {
			if (owner.resultCode == 0) {
				ToastUtil.showCustomToastView(
						ctx,
						ctx.getResources().getString(R.string.operate_suc),
						null, 0, true);
				// Example: a reply with three entries hides emptyLayout, but the adapter receives
				// whatever service.loadRecords() returns, not those three entries.
				if(owner.inviteList != null && owner.inviteList.size() > 0) {
					owner.activity.emptyLayout.setVisibility(View.GONE);
					// The cast requires loadRecords to return an ArrayList at runtime; any other
					// type throws ClassCastException.
					owner.activity.adapter.setItems((ArrayList) (owner.service
							.loadRecords()));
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
