/*
 * Receives the outcome of a phone-binding verification and hides the waiting dialog first on every
 * path. It then shows the result through a UI-thread task or, for code 15, through
 * showSendFailure. Failure texts are placed in the activity's pendingPhone field before anything
 * shows them.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.common.bindphone.BindPhoneManager;

class BindPhoneVerifyCallback implements BindPhoneManager.BindVerifyListener
{
    final BindPhoneActivity activity;

    BindPhoneVerifyCallback(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onVerifySuccess()
    {
        activity.HideWaitingDialog();
        activity.runOnUiThread(new BindPhoneSuccessRunnable(this));
    }

    @Override
    public void onVeryfyFailed(int errorCode, String remoteIdCard, String phone, String account, String password)
    {
        activity.HideWaitingDialog();
        // Code 15 builds the force-rebind prompt from the remote id card and the phone. The
        // bind_de suffix is added to the id card only when the id card is not empty.
        if (errorCode == 15)
        {
            String name = activity.getString(R.string.bind_de);
            if (remoteIdCard.length() > 0)
                remoteIdCard += name;
            activity.pendingPhone = String.format(activity.getResources().getString(R.string.bind_error_force_rebind_tip), remoteIdCard, phone);
            activity.showSendFailure();
        }
        else if (errorCode == 34)
        {
            // Code 34 shows the already-bound notice through the activity's handler.
            activity.getMyUIHandler().post(new RepeatBindingRunnable(this));
        }
        else
        {
            // The generic failure text (it has no place for the code). Code 4 replaces it with the
            // wrong-verification-code message.
            String tips = String.format(activity.getString(R.string.request_fail), errorCode);
            if (4 == errorCode)
            {
                tips = activity.getString(R.string.bind_error_verifycode_incorrect);
            }
            activity.pendingPhone = tips;
            activity.runOnUiThread(new BindPhoneErrorRunnable(this));
        }
    }

}
