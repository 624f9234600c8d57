/*
 * Applies the invite-deal outcome on the UI thread. Success marks the captured record status 2,
 * refreshes the list, toasts, clears the login session and posts a ReloginRunnable after 1000 ms.
 * Code 45 and other failures first restore the type code and account saved by InviteDealCallback,
 * then show an error toast.
 */
package com.elretor.module.join;

import android.content.Context;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.ToastUtil;

class InviteDealRunnable implements Runnable {

	final InviteDealCallback owner;

	InviteDealRunnable(final InviteDealCallback inviteDealCallback) {
		super();
		owner = inviteDealCallback;
	}

	public void run() {
		if (owner.resultCode == 0) {
			owner.adapter.setStatus(2);
			owner.activity.adapter.notifyDataSetChanged();
			ToastUtil.showCustomToastResources(
					(Context) owner.activity.activityRef.get(),
					R.string.operate_suc,
					0, 0, true);
			// On success the cleared type code and account stay cleared, and the session is
			// cleared before the delayed relogin runs.
			LocalCacheHelper.getInstance().getLoginCache().clearSession();
			// Posted on the activity's handler, so the relogin starts 1000 ms later on that
			// handler's thread.
			owner.activity.getMyUIHandler().postDelayed(
					new ReloginRunnable(this), 1000);

		} else if (45 == owner.resultCode) {
			owner.settings.setTypeCode(owner.savedCount);
			owner.userInfo.setUserAccount(owner.savedText);
			ToastUtil.showCustomToastResources((Context) owner.activity.activityRef
					.get(), R.string.err, R.string.org_apply_invite_dealed,
					0, false);
		} else {

			owner.settings.setTypeCode(owner.savedCount);
			owner.userInfo.setUserAccount(owner.savedText);
			ToastUtil.showCustomToastTitleRes((Context) owner.activity.activityRef
					.get(), R.string.err, owner.resultMessage,
					0, false);
		}
	}

}
