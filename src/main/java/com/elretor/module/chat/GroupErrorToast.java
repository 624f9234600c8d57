/*
 * Shows an error toast for a group failure code, but only while the fragment is alive. Codes other
 * than 0 and 1 show nothing, and code must not be null, because comparing it unboxes it.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class GroupErrorToast implements Runnable {
	final MsgListFragment fragment;
	final Integer code;

	GroupErrorToast(MsgListFragment instance, Integer code) {
		fragment = instance;
		this.code = code;
	}

	@Override
	public void run() {
		if (!fragment.isAlive()) return;
		// 0: the user is not in the group, 1: the group has been dismissed
		if (code == 0) {
			ToastUtil.showCustomToastResources(fragment.getActivity(), R.string.err, R.string
					.user_does_not_in, 0, false);
		} else if (code == 1) {
			ToastUtil.showCustomToastResources(fragment.getActivity(), R.string.err, R.string
					.qgroup_been_dismissed, 0, false);
		}
	}
}
