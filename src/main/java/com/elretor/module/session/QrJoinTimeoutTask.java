package com.elretor.module.session;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * Runnable that QrJoinGroupCallback.onTimeOut posts. It shows the task_net_err toast through the
 * application context and ignores the command and sequence numbers.
 */
class QrJoinTimeoutTask implements Runnable {
	
	final QrJoinGroupCallback parent;
	
	QrJoinTimeoutTask(QrJoinGroupCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtil.showCustomToastResources(parent.activity.getApplicationContext(),0, R.string.task_net_err, 0, false);
	}

}
