/*
 * When the force-rebind prompt is confirmed, reads the verify code and phone, refreshes the UI and
 * asks loginManager to bind the phone with true as its third argument.
 */
package com.elretor.module.join;

import android.view.View;

class ForceRebindConfirmListener implements View.OnClickListener
{
    final ForceRebindDialogRunnable parent;

    ForceRebindConfirmListener(ForceRebindDialogRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View v)
    {
        String verifyCode = parent.activity.verifyEdit.getText().toString().trim();
        parent.activity.refreshUi();
        // Spaces are removed, so "12 34" is sent as "1234".
        String phone = parent.activity.phoneEdit.getText().toString().trim().replace(" ", "");
        parent.activity.loginManager.bindPhone(phone, verifyCode, true);
    }
}
