/*
 * Reports the result of an asynchronous Evernote note save back to an EvernoteBaseActivity, using
 * the held activity reference for its progress display, context and login. The untyped onSuccess
 * casts the result to Note and hands it to the typed overload, which closes the progress and shows
 * a success toast. A failure whose cause carries the AUTH_EXPIRED error code calls the activity's
 * login. Any other failure closes the progress and shows a failure toast.
 */
package com.elretor.module.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.elretor.util.ToastUtil;

class BaseNoteSaveCallback extends OnClientCallback {
    final EvernoteBaseActivity activity;

    BaseNoteSaveCallback(EvernoteBaseActivity base) {
        activity = base;
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a Note fails here with a ClassCastException instead of reaching the
        // success toast.
        onSuccess((Note) result);
    }

    public void onSuccess(Note result) {
        activity.dismissProgress();
        ToastUtil.showCustomToastView(activity.mContext, "保存成功", "", 0, true);
    }

    @Override
    public void onException(Exception exception) {
        // An expired authorization starts a new login instead of reporting failure. Exceptions
        // of any other kind close the progress and show a failure toast.
        if (exception.getCause() instanceof EDAMUserException) {
            EDAMUserException userEx = (EDAMUserException) exception.getCause();
            if (userEx.getErrorCode().name().equals("AUTH_EXPIRED")) {
                // dismissProgress is not called on this path, so whatever progress is showing
                // stays up while login runs.
                activity.login();
            } else {
                activity.dismissProgress();
                ToastUtil.showCustomToastView(activity.mContext, "保存失败", "", 0, false);
            }
        } else {
            activity.dismissProgress();
            ToastUtil.showCustomToastView(activity.mContext, "保存失败", "", 0, false);
        }
    }
}
