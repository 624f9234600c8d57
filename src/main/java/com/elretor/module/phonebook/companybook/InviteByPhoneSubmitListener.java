/*
 * Validates the typed name and phone and sends a corporate join invitation. With no network
 * connection it only shows an error toast. A name that is too long, or an invalid mobile number,
 * writes a tip under the matching field and stops. Otherwise a waiting dialog appears and the
 * request goes out with a callback that hides it.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class InviteByPhoneSubmitListener implements View.OnClickListener {
    final InviteByInputPhoneActivity activity;

    InviteByPhoneSubmitListener(InviteByInputPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtils.isAnyNetworkConnected(activity.mContext)) {
            String userName = activity.nameInput.getText().toString().trim();
            String phone = activity.phoneInput.getText().toString().trim();
            // Names longer than 48 characters after trimming are rejected: a 49-character name
            // shows the name tip and the phone is never checked.
            if (userName.length() > 48) {
                activity.nameIllegalTip.setText(activity.getResources().getString(R.string.invite_phone_name_error));
            } else if (!AppUtils.isMobileNumber(phone)) {
                activity.phoneIllegalTip.setText(activity.getResources().getString(R.string.invite_phone_celphone_invalid));
            } else if (phone != null) {
                this.activity.ShowWaitingDialog("");
                IMOApp.getInstance().getCorpBizManager().sendCorpMessage(phone, userName, 1, true, new InviteJoinCallback(this, userName));
            }
        } else {
            ToastUtil.showCustomToastResources(activity.mContext, R.string.err, R.string.wrong_net, 0, false);
        }
    }
}
