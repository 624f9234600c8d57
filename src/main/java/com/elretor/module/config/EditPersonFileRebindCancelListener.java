/*
 * Cancel button of the rebind-phone dialog: it dismisses the dialog and reports a cancel tracking
 * event, leaving the bound number as it is.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;

class EditPersonFileRebindCancelListener implements View.OnClickListener {
    final EditPersonFileActivity activity;
    final ConfirmCancelDialog dialog;

    EditPersonFileRebindCancelListener(EditPersonFileActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View viewDetail) {
        this.dialog.dismiss();
        // The event name comes from the TrackEvent enum through getEnumName and is reported under
        // "client_event".
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.rebinding_the_phone_number_cancel_click));
    }
}
