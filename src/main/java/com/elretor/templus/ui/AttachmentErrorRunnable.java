/*
 * Handles a failed attachment operation on the UI side, by error code. Code 1046 shows a limit
 * toast and hands the returned template to the activity's handler. Code 1051 shows an
 * already-exists toast and redraws the attachment list. Any other code does nothing.
 */
package com.elretor.templus.ui;

import android.os.Message;

import com.elretor.R;
import com.elretor.templus.base.TaskData;
import com.elretor.templus.task.Task;
import com.elretor.util.ToastUtil;

class AttachmentErrorRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;
    final TaskData result;

    AttachmentErrorRunnable(TaskDetailsInfoActivity activity, TaskData result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.getErrorCode() == 1046) {
            // The limit of 20 put into the message is the same count passed as max_select_count
            // when pictures are picked.
            String message = String.format(activity.getResources().getString(R.string.task_attachment_already_maximum), 20);
            ToastUtil.showCustomToastView(activity.mContext, "", message, 0, false);
            Task template = result.getTemplate();
            // Sent as message code 0 with the template as its object, for the activity's handler
            // to process.
            Message msg = activity.getMyUIHandler().obtainMessage();
            msg.what = 0;
            msg.obj = template;
            activity.getMyUIHandler().sendMessage(msg);
        } else if (result.getErrorCode() == 1051) {
            ToastUtil.showCustomToastDetailRes(activity.mContext, R.string.task_attachment_already_exist, 0, false);
            activity.attachmentAdapter.notifyDataSetChanged();
        }
    }
}
