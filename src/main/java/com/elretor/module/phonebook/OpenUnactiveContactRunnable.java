/*
 * Deferred task that opens the detail screen for an inactive contact, keyed by phone number. It
 * passes the name held by the callback, enter type 0 and a state taken from the list adapter. It
 * starts the screen for a result under the fragment's request code, so the activity receives the
 * outcome on return.
 */
package com.elretor.module.phonebook;

import android.content.Intent;

import com.elretor.module.config.ContactDetailUnActiveActivity;

class OpenUnactiveContactRunnable implements Runnable {
    final UnAddedContactsFragment.WorkChatCallback adapter;
    final String number;

    OpenUnactiveContactRunnable(UnAddedContactsFragment.WorkChatCallback adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public void run() {
        Intent intent = new Intent(
                (AddContactsByPhoneActivity) this.adapter.fragment.getActivity(),
                ContactDetailUnActiveActivity.class);

        intent.putExtra("name", adapter.userName);
        intent.putExtra("number", number);
        intent.putExtra("enter_type", 0);
        // state is 1 while the adapter shows the number as inviting; otherwise it is the adapter's
        // position value for that number.
        intent.putExtra("state", adapter.fragment.adapter.isShowingInviting(number) ? 1
                : adapter.fragment.adapter.getPositionOf(number));
        ((AddContactsByPhoneActivity) adapter.fragment.getActivity()).startActivityForResult(
                intent, UnAddedContactsFragment.contactRequestCode);
    }
}
