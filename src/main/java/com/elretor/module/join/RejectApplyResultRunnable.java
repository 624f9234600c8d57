/*
 * Applies a reject result on the UI thread, but only while activityRef still yields a context.
 * Code 0 shows a success toast, sets the stored selectedApply to status 3 and refreshes the
 * adapter. Code 45 shows org_apply_invite_dealed, and any other code shows the server message.
 */
package com.elretor.module.join;

import android.content.Context;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * 拒绝申请
 * */
class RejectApplyResultRunnable implements Runnable {
	final RejectApplyResultCallback owner;

	RejectApplyResultRunnable(
			RejectApplyResultCallback rejectApplyResultCallback) {
		this.owner = rejectApplyResultCallback;
	}

	@Override
	public void run() {
		Context context = (Context) owner.owner.activity.activityRef
				.get();
		if (context != null) {
			if (owner.resultCode == 0) {
				ToastUtil.showCustomToastView(context, context.getResources()
						.getString(R.string.operate_suc), null, 0,
						true);
				// Status 3 makes ApplyMenuCreator skip this row, so its refuse item is no longer
				// built.
				owner.owner.selectedApply
						.setStatus(3);
				owner.owner.activity.adapter.notifyDataSetChanged();
			} else if (45 == owner.resultCode) {
				ToastUtil
						.showCustomToastView(
								context,
								context.getResources().getString(R.string.err),
								context.getResources().getString(
										R.string.org_apply_invite_dealed), 0,
								false);
			} else {
				ToastUtil.showCustomToastView(context, context.getResources()
						.getString(R.string.err), owner.message, 0,
						false);
			}
		}
	}
}
