/*
 * Runnable carrying an error code for SelectQGroupAtUserActivity. Only code 23 shows a short
 * custom error toast, and every other code does nothing.
 */
package com.elretor.module.group;

import android.widget.Toast;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class SelectQGroupErrorRunnable implements Runnable{

	final SelectQGroupAtUserActivity activity;
	final Integer code;
	
	SelectQGroupErrorRunnable(SelectQGroupAtUserActivity activity,Integer code){
		this.activity = activity;
		this.code = code;
	}
	
	@Override
	public void run() {
		// The Integer code is unboxed here, so it must not be null.
		switch (code) {
		// member list update failed
		case 23:
			ToastUtil.showCustomToastResources(activity, R.string.err,
					R.string.session_update_user_list_fail, Toast.LENGTH_SHORT, false);
			break;
		default:
			break;
		}
	}

}
