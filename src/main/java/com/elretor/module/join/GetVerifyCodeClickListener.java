/*
 * Handles the get-code button. It strips spaces from the typed number and compares the result with
 * the current user's stored mobile account. On a match it shows a confirm dialog with
 * repeat_binding_mobile and returns, so no code is requested and no event is reported. Otherwise
 * it calls startVerify with the bare number and reports the track event.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmDialog;

/**
 * 获取验证码回调
 */
class GetVerifyCodeClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    GetVerifyCodeClickListener(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void onClick(View view) {
        final String phoneNumber = activity.phoneEdit.getText().toString().trim().replace(" ", "");
        AppLog.logError("BindPhoneActivity", "when get verify,num=" + phoneNumber);
        UserBaseInfo max = IMOApp.getInstance().getDataManager().getUserBaseInfo(NetworkConstants.userId);
        // A null base info skips this check, so the request goes ahead.
        if (max != null && phoneNumber.equals(max.getMobileAccount())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity.mContext);
            confirmDialog.setMessage(activity.getResources().getString(R.string.repeat_binding_mobile));
            confirmDialog.setSureClickListener(new RepeatBindDialogClickListener(this, confirmDialog));
            confirmDialog.show();
            return;
        }
        activity.startVerify(phoneNumber);
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.third_party_get_verification_code_in_create_organization_bound_phone_number_click));
    }
}
