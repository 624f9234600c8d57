/*
 * On click, each pending path that still names an existing file becomes a request. Its message
 * state is updated with the request's start time, and the request is started with
 * startDefaultOperationTask. The toast, the main activity, the dismissal and cancelShare follow in
 * all cases.
 */
package com.elretor.corp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.common.RequestState;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ToastUtil;

import java.util.Iterator;

/**
 * Used for mode 15 in showSendDialog. Each non-empty path is built as sendType 3, which stores a
 * session message for session messageId. A targetCid of -1 is read only for sendType 1, so it is
 * ignored here.
 */
class ShareUploadClickListener implements View.OnClickListener {

    ShareUploadClickListener(com.elretor.corp.SharedManager manager, int messageId, Activity activity) {
        this.owner = manager;
        this.messageId = messageId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Iterator iterator = this.owner.pendingPaths.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();

            if (!TextUtils.isEmpty(path)) {
                // messageId here is the session id that showSendDialog received; a null request
                // means the file is gone, so the path is skipped.
                RequestState request = this.owner.buildFileItem(path, this.messageId, -1, 3);
                if (request != null) {
                    IMOApp.imoStorage.updateMessageState(3, this.messageId, request
                            .getConfig().getStartTime(), 0);

                    TaskScheduler.startDefaultOperationTask(request);
                }
            }
        }

        ToastUtil.showCustomToastView(IMOApp.getInstance(), null,
                IMOApp.getInstance().getResources().getString(R.string.shared_finished), 0, true);
        MainActivityGroup.goMainActivity(this.activity);
        this.owner.currentDialog.dismiss();
        // Finishes the activity and signals integerCallbacks with 1.
        this.owner.cancelShare(this.activity);
    }

    final com.elretor.corp.SharedManager owner;
    final int messageId;
    final Activity activity;
}
