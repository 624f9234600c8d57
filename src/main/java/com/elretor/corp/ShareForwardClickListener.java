/*
 * Confirm handler for the mode-13 dialog that showSendDialog builds, where messageId is the
 * session id. On click, every non-null pending path goes to TaskScheduler.startSliceTask together
 * with the own cid and type 3; this method stores no message itself. Then the toast, the main
 * activity, the dismissal and finish run; integerCallbacks is not fired.
 */
package com.elretor.corp;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ToastUtil;

import java.util.Iterator;

class ShareForwardClickListener implements View.OnClickListener {

    ShareForwardClickListener(com.elretor.corp.SharedManager manager, int messageId, Activity activity) {
        this.owner = manager;
        this.messageId = messageId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Iterator iterator = this.owner.pendingPaths.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            // A uri that resolveUriPath rejected is kept as a null entry and is skipped here.
            if (path != null) {
                TaskScheduler.startSliceTask(path,
                        this.messageId, NetworkConstants.selfCid, 3);
            }
        }
        ToastUtil.showCustomToastView(IMOApp.getInstance(), null,
                IMOApp.getInstance().getResources().getString(R.string.shared_finished), 0, true);
        MainActivityGroup.goMainActivity(this.activity);
        this.owner.currentDialog.dismiss();
        this.activity.finish();
    }

    final com.elretor.corp.SharedManager owner;
    final int messageId;
    final Activity activity;
}
