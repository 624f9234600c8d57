/*
 * Gates the quit action. The quit confirmation opens only when the session info status is 1.
 * Otherwise a user_not_at_session toast is shown and nothing else happens.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class SessionSettingPermissionClick implements View.OnClickListener {

    final SessionSettingActivitiy activity;

    SessionSettingPermissionClick(SessionSettingActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any status other than 1, for example 0 or 2, takes the toast path and returns early.
        if (activity.sessionInfo.getStatus() != 1) {
            ToastUtil.showCustomToastView(activity.mContext, activity.getResources().getString(R.string.user_not_at_session), "", 0, false);
            return;
        }
        activity.showQuitConfirm();
    }
}
