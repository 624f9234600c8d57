/*
 * Sure-button handler of the repeat-binding confirm dialog. It dismisses the dialog, then reports
 * the track event, and requests no code, so the already bound number is never passed to
 * startVerify from this path.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmDialog;

class RepeatBindDialogClickListener implements View.OnClickListener {
    final GetVerifyCodeClickListener owner;
    final ConfirmDialog dialog;

    RepeatBindDialogClickListener(GetVerifyCodeClickListener getVerifyCodeClickListener, ConfirmDialog confirmDialog) {
        this.owner = getVerifyCodeClickListener;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.the_information_of_myself_phone_number_already_bind_a_number_down_click));
    }
}
