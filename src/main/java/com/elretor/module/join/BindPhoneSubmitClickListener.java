/*
 * Submits the phone number and verification code typed into BindPhoneActivity. A code that is
 * empty after trimming only shows a no_verify_number toast. Otherwise it calls refreshUi and
 * strips every space from the number. It then sends both values through
 * verifyCodeSender.bindAccount when bindMode is 0, or through loginManager.bindPhone for any other
 * mode, and reports a track event.
 */
package com.elretor.module.join;

import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

/**
 * 绑定账号回调
 */
class BindPhoneSubmitClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneSubmitClickListener(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void onClick(View view) {
        final String verifyCode = activity.verifyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showCustomToastView(activity.mContext, activity.mContext.getResources().getString(R.string.err), activity.mContext.getResources().getString(R.string.no_verify_number), 0, false);
        } else {
            activity.refreshUi();
            // Removes the spaces that PhoneNumberTextWatcher inserts; for example "123 4567 8901"
            // becomes "12345678901".
            final String phoneNumber = activity.phoneEdit.getText().toString().trim().replace(" ", "");
            AppLog.logError("BindPhoneActivity", "when verify,num=" + phoneNumber);

            if (activity.bindMode == 0) {
                activity.verifyCodeSender.bindAccount(phoneNumber, verifyCode);
            } else {
                activity.loginManager.bindPhone(phoneNumber, verifyCode, false);
            }

            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.the_information_of_myself_binding_the_phone_number_sure_click));
        }
    }
}
