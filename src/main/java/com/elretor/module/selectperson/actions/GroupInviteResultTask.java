/*
 * Turns a group invite result code into UI feedback on the UI thread. Error codes hide the waiting
 * dialog and show a toast. Success codes refresh the group, show a success toast, end the
 * selection and close the screen.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;

class GroupInviteResultTask implements Runnable {

	final int resultCode;
	final int groupId;
	final GroupInviteAction owner;

	GroupInviteResultTask(GroupInviteAction owner, int resultCode, int groupId) {
		this.owner = owner;
		this.resultCode = resultCode;
		// Holds the group id from the event, which onQGroupBiz passes only when it equals the group
		// id.
		this.groupId = groupId;
	}

	@Override
	public void run() {
		// Any code not listed here does nothing, which leaves the waiting dialog shown.
		switch (resultCode) {
		case 27: // 组满员！
			// The activity is held weakly and may be gone by the time the task runs, so each case
			// checks it first.
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastView(
					(Context)owner.activityRef.get(), "邀请失败！",
					"该群已经满员！", 0, false);

			break;
		case 28: // 该群已解散
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastView(
					(Context)owner.activityRef.get(), "出错了！",
					"该群已解散！", 0, false);
			break;
		case 29: // 你已不是管理员
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastView(
					(Context)owner.activityRef.get(), "出错了！",
					"你已不是管理员！", 0, false);
			break;
		case 5: // 网络无响应
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastView(
					(Context)owner.activityRef.get(), "邀请失败！",
					"当前网络不佳", 0, false);

			break;
		// Codes 4 and 30 both count as success. For example, code 30 still refreshes groupId
		// through updateGroup when the activity is already gone, because that call comes before
		// the null check.
		case 4:
		case 30:
			IMOApp.getInstance().getQGroupMsgManager()
					.updateGroup(groupId);
			if (owner.activityRef.get() == null)
				break;
			// 邀请成功
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();

			ToastUtil.showCustomToastView(
					(Context)owner.activityRef.get(),
					((Activity)owner.activityRef.get()).getResources()
							.getString(R.string.yaoqing_success), "", 0,
					true);
			((CommonSelectActivity)owner.activityRef.get()).onSelectFinished();
			((Activity)owner.activityRef.get()).finish();
			break;
		}
	}
}
