/*
 * Confirms quitting from group settings. It closes the dialog and reloads the group record. It
 * then either shows an error or sends a request: owners dissolve the group, other members quit it.
 * The returned transaction id is kept on the activity.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class QGroupSettingExitClickListener implements View.OnClickListener {
	final QGroupSettingActivitiy activity;

    QGroupSettingExitClickListener(QGroupSettingActivitiy activity)
	 {
		 this.activity=activity;
	 }

	@Override
	public void onClick(View view) {
		activity.quitDialog.dismiss();
		AppLog.logDebug("", "－－－－点击了 退出群功能－－－－－");
	AppLog.logDebug("", "cid  uid -----"
			+ NetworkConstants.currentCid + "-----"
			+ NetworkConstants.currentUid);

	try {
		// If the query throws, groupInfo keeps the value it had before this click.
		activity.groupInfo = ChatDataManager.getInstance().queryQGroupInfo(activity.groupId.intValue());
	} catch (Exception e) {
		e.printStackTrace();
	}

	// The double negation means state == 0. A record with state 0 gets the not-in-group error and
	// no request. A null record or any other state sends the request.
	if (activity.groupInfo != null && !(activity.groupInfo.getState() != 0)) {
		
		ToastUtil.showCustomToastResources(activity.mContext,
	    		R.string.err, R.string.user_does_not_in, 0, false);
		
	}else {
		
		activity.ShowWaitingDialog("正在发送请求...");
	    
		if (activity.isOwner) {
			activity.transId = NetFacade.getInstance()
					.dismissGroup(activity.groupId.intValue());
		} else {
			activity.transId = IMOApp.getInstance()
					.getQGroupManager().quitGroup(activity.groupId.intValue());
		}
	}
}

}
