package com.elretor.module.session;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.IdTracker;
import com.elretor.util.ToastUtil;

class SessionSettingDeleteClick implements View.OnClickListener {

    final SessionSettingActivitiy activity;

    SessionSettingDeleteClick(SessionSettingActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Storage removal and reporting share one try. If storage removal fails, the trace is printed
        // and nothing else runs; if only reporting fails, the id cleanup, dismissal and toast still run.
        boolean deleted = false;
        try {
            IMOApp.imoStorage.removeSession(Integer.valueOf(activity.sessionId));
            IMOApp.imoStorage.clearMessages(activity.sessionId);
            deleted = true;
            // type in the high word, session id in the low word
            long stamp = (3L << 32);
            stamp = stamp | activity.sessionId;
            CallbackRegistry.getInstance().errorReporter.report(new Object[]{Long.valueOf(stamp)});
        } catch (Exception e) {
            e.printStackTrace();
            if (!deleted) {
                return;
            }
        }
        IdTracker.getInstance().clearSessionIdsFor(Integer.valueOf(activity.sessionId));
        activity.deleteDialog.dismiss();
        ToastUtil.showCustomToastView(activity.mContext, "聊天记录已删除！", "", 0, true);
    }
}
