/*
 * Runs on the session activity after an operation result arrives. It always reloads the session
 * info first, then reacts to the result code.
 */
package com.elretor.module.session;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * The code must be non-null, because the switch unboxes it.
 */
class SessionResultRunnable implements Runnable {
    final SessionBaseActivity activity;
    final Integer code;

    SessionResultRunnable(SessionBaseActivity activity, Integer code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {

        // The reload runs before any branch, so handleResult and the toasts see the updated
        // session info.
        activity.loadSessionInfo();

        switch (code) {
            case 3:
                activity.handleResult(code);
                break;
            // Code 4 is the only case that does not call handleResult. It shows the title-change
            // failure toast and closes the screen only when the context is the rename activity.
            case 4:
                ToastUtil.showCustomToastResources(activity.mContext,
                        R.string.session_titlechange_fail, 0, 0, true);
                if (activity.mContext instanceof SessionNameChangeActivity) {
                    activity.finish();
                }
                break;
            // Shows the invite-success toast before passing the code on.
            case 6:// 邀请成功
                ToastUtil.showCustomToastResources(activity.mContext,
                        R.string.session_invite_success, 0, 0, true);
                activity.handleResult(code);
                break;
            case 7:
                activity.handleResult(code);
                break;
            case 9:
                activity.handleResult(code);
                break;
            case 8:
                activity.handleResult(code);
                break;
            case 19:
                activity.handleResult(code);
                break;
            case 20:
                activity.handleResult(code);
                break;
            // Shows an error toast for the failed user-list update, then still hands the code to
            // handleResult.
            case 23:
                ToastUtil.showCustomToastResources(activity.mContext,
                        R.string.err,
                        R.string.session_update_user_list_fail, 0, false);
                activity.handleResult(code);
                break;
            default:
                activity.handleResult(code);
                break;

        }
    }

}
