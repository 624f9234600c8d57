/*
 * Runnable that turns a result code into feedback on SelectQGroupAtUserActivity. Codes -3 and 23
 * hide the waiting dialog and show the update-failed toast. Codes 22 and 24 only hide the dialog,
 * and any other code changes nothing.
 */
package com.elretor.module.group;

import android.widget.Toast;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class SelectQGroupResultRunnable implements Runnable{

	final SelectQGroupAtUserActivity activity;
	final Integer code;
	
	SelectQGroupResultRunnable(SelectQGroupAtUserActivity activity, Integer code){
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void run() {
		switch (code){
		// codes that report a failed member list update
		case -3:
		case 23:
			activity.HideWaitingDialog();
			ToastUtil.showCustomToastResources(activity, R.string.err,
					R.string.session_update_user_list_fail, Toast.LENGTH_SHORT, false);
			break;
		case 22:
		case 24:
			activity.HideWaitingDialog();
			break;
		default:
			break;
		}
	}

}
