/*
 * Applies a stored apply-list result on the UI thread. On code 0 it shows a success toast, loads
 * the list into the adapter and toggles the empty layout; any other code shows an error toast with
 * the server message.
 */
package com.elretor.module.join;

import android.content.Context;
import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * 刷新加入列表
 * */
class ApplyListUpdateRunnable implements Runnable {
	final ApplyListResultCallback owner;

	ApplyListUpdateRunnable(ApplyListResultCallback applyListResultCallback) {
		this.owner = applyListResultCallback;
	}

	@Override
	public void run() {
		// When activityRef yields null, run does nothing at all, so neither a toast nor a list
		// update happens.
		Context context = (Context) owner.activity.activityRef.get();
		if (context != null) {
			if (owner.resultCode == 0) {
				ToastUtil.showCustomToastView(context,
						context.getResources().getString(R.string.operate_suc),
						null, 0, true);

				owner.activity.adapter.setItems(owner.applyList);
				owner.activity.adapter.notifyDataSetChanged();
				// Checked after setItems, so a successful but empty result shows the empty layout.
				if (owner.activity.adapter.getCount() <= 0) {
					owner.activity.emptyLayout.setVisibility(View.VISIBLE);
				} else {
					owner.activity.emptyLayout.setVisibility(View.GONE);
				}

			} else {
				ToastUtil.showCustomToastView(context, context.getResources()
						.getString(R.string.err), owner.message, 0,
						false);
			}
		}
	}
}
