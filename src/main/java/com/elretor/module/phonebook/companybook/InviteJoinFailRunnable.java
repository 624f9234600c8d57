/*
 * Shows the failure of a join invitation on the UI thread, chosen by result code. Codes 14 and 29
 * both disable the invite button. Code 14 then shows a result dialog formatted with the callback's
 * phone field, 29 shows a tip dialog, and any other code shows a generic failure toast.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.R;
import com.elretor.common.corp.InviteResult;
import com.elretor.util.ToastUtil;

class InviteJoinFailRunnable implements Runnable {
    final InviteJoinCallback parent;
    final InviteResult result;

    InviteJoinFailRunnable(InviteJoinCallback parent, InviteResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.result.getResultCode() == 14) {
            this.parent.parent.activity.disableInviteButton();
            this.parent.parent.activity.showResultDialog(String.format(this.parent.parent.activity.getString(R.string.add_colleagues_in_other_corp_dialog_text), this.parent.phone));
        } else if (this.result.getResultCode() == 29) {
            this.parent.parent.activity.disableInviteButton();
            this.parent.parent.activity.showTipDialog(this.parent.parent.activity.getString(R.string.add_colleagues_already_in_the_organization_dialog_text));
        } else {
            ToastUtil.showCustomToastView(this.parent.parent.activity.getApplicationContext(), "", this.parent.parent.activity.getResources().getString(R.string.request_fail), 0, false);
        }
    }
}
