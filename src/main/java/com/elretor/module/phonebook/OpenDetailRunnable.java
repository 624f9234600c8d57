/*
 * When run, looks up the employee for the captured phone in the activity's adapter and starts
 * ContactDetailUnActiveActivity for a result. It passes the callback's name, the phone, enter type
 * 1 and the item's id as "state".
 */
package com.elretor.module.phonebook;

import android.content.Intent;

import com.elretor.module.config.ContactDetailUnActiveActivity;
import com.elretor.orgtree.PhoneItem;

class OpenDetailRunnable implements Runnable {
    final AddEmployeeActivity.WorkChatCallback callback;
    final String phone;

    OpenDetailRunnable(AddEmployeeActivity.WorkChatCallback callback, String phone) {
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void run() {
    	PhoneItem item = this.callback.activity.adapter.getEmployeeByPhone(this.phone);
		Intent intent = new Intent(this.callback.activity.mContext, ContactDetailUnActiveActivity.class);
		intent.putExtra("name", this.callback.name);
		intent.putExtra("number", this.phone);
		intent.putExtra("enter_type", 1);
		intent.putExtra("state", item.getId());
		// The request code is the static field of UnAddedContactsFragment, which is 0 unless
		// changed elsewhere.
		this.callback.activity.startActivityForResult(intent, UnAddedContactsFragment.contactRequestCode);
    }
}
