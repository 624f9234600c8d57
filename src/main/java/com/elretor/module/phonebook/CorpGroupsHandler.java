/*
 * Handles messages for the corp-groups fragment. Messages 1 and 2 both call refreshData2, message
 * 3 reports a failed list update, and all other messages are ignored.
 */
package com.elretor.module.phonebook;

import android.os.Handler;
import android.os.Message;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class CorpGroupsHandler extends Handler {
	final CorpGroupsFragment fragment;

	CorpGroupsHandler(CorpGroupsFragment corpgroupsfragment) {
		fragment = corpgroupsfragment;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1:
			fragment.refreshData2();
			break;

		case 2:
			fragment.refreshData2();
			break;

		case 3:
			// The loaded flag lets message 3 show the failure toast only while the flag is false;
			// after the first toast, further message 3s show nothing.
			if (!fragment.loaded) {
				ToastUtil.showLongToastRes(IMOApp.getInstance(),
						R.string.update_list_failure);
				fragment.loaded = true;
			}
			break;
		}
		super.handleMessage(message);
	}
}
