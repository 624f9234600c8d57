/*
 * Confirm button of the rebind-phone dialog: it dismisses the dialog and reports the confirm
 * tracking event. It then opens BindPhoneActivity with the currently bound phone number.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.join.BindPhoneActivity;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;

class EditPersonFileRebindConfirmListener implements View.OnClickListener {
    final EditPersonFileActivity activity;
    final ConfirmCancelDialog dialog;

    EditPersonFileRebindConfirmListener(EditPersonFileActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View viewDetail) {
        this.dialog.dismiss();
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.rebinding_the_phone_number_sure_click));
        Intent intent = new Intent(this.activity.mContext, BindPhoneActivity.class);
        // loginState is always passed as false from this path.
        intent.putExtra("loginState", false);
        // userExtInfo must already be loaded, because it is dereferenced here to read the bound
        // phone number.
        intent.putExtra("bindPhone", this.activity.userExtInfo.getBindPhone());
        this.activity.startActivity(intent);
    }
}
