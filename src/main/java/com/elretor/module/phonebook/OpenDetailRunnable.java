package com.elretor.module.phonebook;

import android.content.Intent;

import com.elretor.module.config.ContactDetailUnActiveActivity;
import com.elretor.orgtree.PhoneItem;

class OpenDetailRunnable implements Runnable {
    final AddEmployeeActivity.WorkChatCallback this$1;
    final String val$phone;

    OpenDetailRunnable(AddEmployeeActivity.WorkChatCallback workChatCallback, String str) {
        this.this$1 = workChatCallback;
        this.val$phone = str;
    }

    @Override
    public void run() {
    	PhoneItem item = this.this$1.this$0.adapter.getEmployeeByPhone(this.val$phone);
		Intent intent = new Intent(this.this$1.this$0.mContext, ContactDetailUnActiveActivity.class);
		intent.putExtra("name", this.this$1.name);
		intent.putExtra("number", this.val$phone);
		intent.putExtra("enter_type", 1);
		intent.putExtra("state", item.getId());
		this.this$1.this$0.startActivityForResult(intent, UnAddedContactsFragment.contactRequestCode);
    }
}
