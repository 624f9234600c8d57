/*
 * Confirm handler for the assist-HR dialog. It closes the dialog, shows a waiting dialog and sends
 * the request built from the three inputs.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.global.IMOApp;

class CreateHrClickListener implements View.OnClickListener {
    final AssistHrActivity activity;

    CreateHrClickListener(AssistHrActivity assistHrActivity) {
        this.activity = assistHrActivity;
    }

    public void onClick(View view) {
        this.activity.confirmDialog.cancel();
        this.activity.ShowWaitingDialog("请稍后");
        String text = this.activity.assistNameInput.getText();
        String text2 = this.activity.assistTelInput.getText();
        String text3 = this.activity.corpNameInput.getText();
        // The corp name is passed first, then the assistant's name and phone, and the returned id
        // is kept on the activity.
        this.activity.requestId = IMOApp.getInstance().getCorpBizManager().requestAssistHr(text3, text, text2);
        IMOApp.getInstance().getCorpManager().setAction("create");
    }
}
