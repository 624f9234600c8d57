/*
 * Handles the confirm button of the assistant-invite form. Once the owner reports valid input, it
 * records analytics, builds a confirm dialog whose message holds the entered phone and
 * organization name, and shows it.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

/**
 * 确定
 */
class AssistHrSubmitListener implements View.OnClickListener {
    final AssistHrActivity owner;

    AssistHrSubmitListener(AssistHrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Invalid input returns silently from this listener: nothing is tracked and no dialog
        // appears.
        if (owner.isInputValid()) {
            // Slot 3 is written before getHistory is read, so the history sent to MobclickAgent
            // already ends with this label.
            NavigationStack.getInstance().replaceAt(3, "确定");
            MobclickAgent.onEvent(owner.mContext, NavigationStack.getInstance().getHistory(),
                    0, "");
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.role_category_guide_ceo_invite_assistant_submintbutton));
            String corpName = owner.corpNameInput.getText();
            String assistantPhone = owner.assistTelInput.getText();
            // The dialog is created anew on each valid submit, then configured and shown through
            // the owner's confirmDialog field.
            owner.createConfirmDialog();
            String inviteTip = owner.getResources().getString(R.string.you_corp_will_create);
            // String.format fills the pattern with the phone first and the organization name
            // second, so the resource's placeholders must take two strings in that order.
            owner.confirmDialog.setMessage(String.format(inviteTip, assistantPhone, corpName));
            owner.confirmDialog.show();
        }
    }
}
