/*
 * Cancels the owner's confirmDialog on click. The field is read at click time, so
 * AssistHrSubmitListener must have created it by then.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

/**
 * 取消
 */
class AssistHrCancelListener implements View.OnClickListener {
    final AssistHrActivity owner;

    AssistHrCancelListener(AssistHrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.confirmDialog.cancel();
    }
}
