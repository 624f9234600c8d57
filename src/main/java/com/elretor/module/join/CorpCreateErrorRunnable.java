/*
 * Shows the error toast for a failed corp creation. The text is the corp manager's message for the
 * result code; when that message is null or empty, the wrong_net string is shown instead.
 */
package com.elretor.module.join;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class CorpCreateErrorRunnable implements Runnable {
	final int code;
	final CreateCorpActivity activity;

	CorpCreateErrorRunnable(CreateCorpActivity createCorpActivity, int corpResultCode) {
		this.activity = createCorpActivity;
		this.code = corpResultCode;
	}

	@Override
	public void run() {
		String cause = IMOApp.getInstance().getCorpManager().getErrorMessage(code);
		ToastUtil
				.showCustomToastView(
						activity.mContext,
						activity.mContext.getResources().getString(R.string.err),
						(TextUtils.isEmpty(cause)) ? activity.mContext
								.getResources().getString(R.string.wrong_net)
								: cause, 0, false);
	}
}
