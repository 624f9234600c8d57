/*
 * Handles the reply to an invite-deal request while two cached values are cleared. The constructor
 * saves the settings type code and login account, then sets them to 0 and empty. onResult hides
 * the waiting dialog, stores code and message, and posts InviteDealRunnable only for a reply
 * matching activity.requestId. On failure that runnable writes the saved values back.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.PacketHeader;

class InviteDealCallback implements HRManager.ResultCallback {

	final ApplyInviteActivity activity;

	int resultCode;

	String resultMessage;

	HRManager.ApplyRecord adapter;

	int savedCount;

	String savedText;

	PacketHeader settings;

	LoginCache userInfo;

	/**
	 * Constructing this object changes the shared caches, so the clearing happens as soon as it is
	 * created.
	 */
	InviteDealCallback(final ApplyInviteActivity inviteactivity) {
		activity = inviteactivity;
		adapter = activity.adapter.getSelectedItem();
		settings = LocalCacheHelper.getInstance().getSettingsCache();
		userInfo = LocalCacheHelper.getInstance().getLoginCache();
		// Remember the current values so they can be restored if the request fails
		savedCount = settings.getTypeCode();
		savedText = userInfo.getUserAccount();
		// Example: a type code of 3 is saved into savedCount and the cache then holds 0 until a
		// failure restores 3.
		settings.setTypeCode(0);
		userInfo.setUserAccount("");
	}

	public void onResult(HRManager.Result2 result) {
		activity.HideWaitingDialog();
		resultCode = result.getCode();
		resultMessage = result.getMsg();
		if (activity.requestId == result.getRepId())
			activity.runOnUiThread(new InviteDealRunnable(this));

	}

}
