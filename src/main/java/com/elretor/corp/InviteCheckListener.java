/*
 * Reacts to a contact-existence check: when the checked mobile account exists, it sends the
 * add-contact tip string as a single message to that account; failures and timeouts are ignored.
 */
package com.elretor.corp;

import com.elretor.R;
import com.elretor.common.contact.ContactCheckListener;
import com.elretor.global.IMOApp;

class InviteCheckListener implements ContactCheckListener {
    final ContactManager owner;

    InviteCheckListener(ContactManager contactManager) {
        this.owner = contactManager;
    }

    public void onCheck(int mobileAccount, boolean isExist) {
        if (isExist) {
            IMOApp.getInstance().getSingleMsgManager().sendMessage(IMOApp.getInstance().getStringById(R.string.add_contact_tips), mobileAccount);
        }
    }

    public void onFail(int errorCode, int errorType, String reason) {
    }

    public void onTimeOut(int number) {
    }
}
