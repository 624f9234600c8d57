/*
 * Turns a member-action result code into feedback on the member list when run. Codes 10 to 13 hide
 * the adapter's loading state and show a toast, and 10 also reloads members from the database.
 */
package com.elretor.module.group;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class QGroupUserInfoActionTask implements Runnable {
final QGroupUserInfoListActivity activity;
	final Integer code;

	QGroupUserInfoActionTask(QGroupUserInfoListActivity activity,Integer code) {
		this.activity=activity;
		this.code=code;
	}

	@Override
	public void run() {
		// Switching on an Integer unboxes it, so a null code throws NullPointerException.
		switch (code) {
		case 10:
			activity.memberAdapter.hideLoading();
			ToastUtil.showCustomToastView(activity, activity.getResources().getString(R.string.qgroup_kick_success), "", 0,
					true);
			activity.loadUsersFromDb();
			break;
		case 11:
			activity.memberAdapter.hideLoading();
			ToastUtil.showCustomToastResources(activity, R.string.err, R.string.wrong_net, 0,
					false);
			break;
		case 12:
			activity.memberAdapter.hideLoading();
			ToastUtil.showCustomToastView(activity, "出错了",
					"您已不是群管理员！", 0,
					false);
			break;
		case 13:
			activity.memberAdapter.hideLoading();
			ToastUtil.showCustomToastView(activity, "出错了",
					"该成员已不在此群内！", 0,
					false);
			break;
		// Code 23 shows the update-failure toast, then passes the code to onResult as the default
		// case does. Code 24 does nothing here.
		case 23:
			ToastUtil.showCustomToastResources(activity,
					R.string.err, R.string.session_update_user_list_fail, 0, false);
			activity.onResult(code.intValue());
			break;
		case 24:
			break;
		default:
			activity.onResult(code.intValue());
			break;
		}

	};

}
