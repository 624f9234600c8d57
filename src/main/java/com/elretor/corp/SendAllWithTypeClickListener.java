/*
 * On click, forwards each pending item of a FileTransferManager through the single message manager
 * with the given type and subType, then shows a toast and closes the forward flow.
 */
package com.elretor.corp;

import android.app.Activity;
import android.view.View;

import com.elretor.common.ImageRequestInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

import java.util.List;

class SendAllWithTypeClickListener implements View.OnClickListener {
    final FileTransferManager manager;
    final Activity activity;
    final int type;
    final int subType;

    SendAllWithTypeClickListener(FileTransferManager manager, int i, int j, Activity activity1){
        this.manager = manager;
        type = i;
        subType = j;
        activity = activity1;
    }

 	@Override 	
 	public void onClick(View v){
        for (ImageRequestInfo imagerequestinfo : (List<ImageRequestInfo>) manager.forwardItems) {
            // Items whose getMaxSize() is 14 or 16 are skipped and not forwarded.
            if (imagerequestinfo.getMaxSize() != 14 && imagerequestinfo.getMaxSize() != 16) {
                IMOApp.getInstance().getSingleMsgManager().forwardMessage(type, subType, imagerequestinfo);
            }
        }
        ToastUtil.showCustomToastView(IMOApp.getInstance(), null, "\u5DF2\u53D1\u9001", 0, true);
        // The manager is told the forward finished before its dialog is dismissed and the activity
        // is finished.
        manager.finishForward(activity);
        manager.dialog.dismiss();
        activity.finish();
 	}

}
