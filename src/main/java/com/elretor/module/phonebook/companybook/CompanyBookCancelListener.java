/*
 * Reacts to a cancelled dialog of CompanyBookEmptyFragment by writing a close label into slot 1 of
 * the navigation stack and reporting the close-button event.
 */
package com.elretor.module.phonebook.companybook;

import android.content.DialogInterface;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

class CompanyBookCancelListener implements DialogInterface.OnCancelListener {
    final CompanyBookEmptyFragment owner;

    CompanyBookCancelListener(CompanyBookEmptyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // This runs only while initialized is still false. CompanyBookEmptyHandler sets it on
        // message 1, and from then on cancels go unrecorded.
        if (!owner.initialized) {
            /**
             * 智能引导层间点击
             */
            NavigationStack.getInstance().replaceAt(1, "关闭");
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.role_category_guide_alert_closebutton));
        }
    }
}
