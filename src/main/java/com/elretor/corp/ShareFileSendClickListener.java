/*
 * Confirm handler for the mode-15 dialog that showUserInfoDialog builds, where messageId holds the
 * user id and targetId the cid. On click, each non-empty pending path becomes a sendType-1 file
 * request through buildFileItem. Its message state is updated with the request's start time, and
 * an operation task starts under a new counter id. Afterwards the toast, the main activity, the
 * dialog dismissal and cancelShare run, however many paths succeeded.
 */
package com.elretor.corp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.common.RequestState;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.task.IdGenerator;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ToastUtil;

import java.util.Iterator;

class ShareFileSendClickListener implements View.OnClickListener {

    ShareFileSendClickListener(com.elretor.corp.SharedManager manager, int messageId, int targetId, Activity activity) {
        this.owner = manager;
        this.messageId = messageId;
        this.targetId = targetId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Iterator iterator = this.owner.pendingPaths.iterator();

        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            if (!TextUtils.isEmpty(path)) {
                RequestState request = this.owner.buildFileItem(path, this.messageId, this.targetId, 1);

                // Null means the file no longer exists; that path is skipped and the rest are
                // still sent.
                if (request != null) {
                    IMOApp.imoStorage.updateMessageState(1, this.messageId,
                            request.getConfig().getStartTime(), 0);

                    TaskScheduler.startOperationTaskDefault(IdGenerator.nextCounter(), request, false);

                }
            }
        }

        ToastUtil.showCustomToastView(IMOApp.getInstance(), null,
                IMOApp.getInstance().getResources().getString(R.string.shared_finished), 0, true);
        MainActivityGroup.goMainActivity(this.activity);
        this.owner.currentDialog.dismiss();
        // cancelShare finishes the activity and also fires integerCallbacks with 1.
        this.owner.cancelShare(this.activity);
    }

    final com.elretor.corp.SharedManager owner;
    final int messageId;
    final int targetId;
    final Activity activity;
}
