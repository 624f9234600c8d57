/*
 * Handles the send button of the group forward dialog: each pending item goes to the target
 * through the session message manager, then the forward ends and the dialog and activity close.
 */
package com.elretor.corp;

import android.app.Activity;
import android.view.View;

import com.elretor.common.ImageRequestInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

import java.util.List;

/**
 * 转发框"发送"按钮点击处理器
 */
class ForwardClickListener implements View.OnClickListener {
	final FileTransferManager manager;
	final int targetId;
	final Activity activity;
	
	ForwardClickListener(FileTransferManager manager, int targetId, Activity activity) {
		this.manager = manager;
		this.targetId = targetId;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		List<ImageRequestInfo> images = (List<ImageRequestInfo>) manager.forwardItems;
		for (ImageRequestInfo info : images) {
			// Message types 14 and 16 are skipped, not forwarded.
			if ((info.getMsgType() == 14) || (info.getMsgType() == 16)) {

			} else {
				IMOApp.getInstance().getSessionMsgManager()
						.forward(targetId, info);
			}
		}
		ToastUtil.designToast(IMOApp.getInstance(), (String) null, "已发送", 0, true);
		manager.finishForward(activity);
		manager.dialog.dismiss();

		// 点击转发之后就直接销毁了
		activity.finish();	
	}
}
