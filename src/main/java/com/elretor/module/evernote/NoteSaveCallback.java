/*
 * Receives the result of the note save that EvernoteReforctActivity starts. On success it hides
 * the wait dialog, shows a success toast and calls the activity's onNoteSaved hook. On a failure
 * caused by AUTH_EXPIRED it restarts OAuth, and onActivityResult then rebuilds and resends the
 * note from the stored export fields. Any other failure hides the dialog and shows a failure
 * toast.
 */
package com.elretor.module.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.elretor.util.ToastUtil;

class NoteSaveCallback extends OnClientCallback {
    final EvernoteReforctActivity activity;

    NoteSaveCallback(EvernoteReforctActivity main) {
        activity = main;
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a Note throws a ClassCastException here.
        onSuccess((Note) result);
    }

    public void onSuccess(Note result) {
        activity.hideWaitDialog();
        ToastUtil.showCustomToastView(activity.mContext, "保存成功", "", 0, true);
        activity.onNoteSaved();
    }

    @Override
    public void onException(Exception exception) {
        if (exception.getCause() instanceof EDAMUserException) {
            EDAMUserException userEx = (EDAMUserException) exception.getCause();
            if (userEx.getErrorCode().name().equals("AUTH_EXPIRED")) {
                // The wait dialog is left open; onActivityResult hides it when authentication
                // returns.
                activity.startAuth();
            } else {
                activity.hideWaitDialog();
                ToastUtil.showCustomToastView(activity.mContext, "保存失败", "", 0, false);
            }
        } else {
            activity.hideWaitDialog();
            ToastUtil.showCustomToastView(activity.mContext, "保存失败", "", 0, false);
        }
    }
}
