/*
 * Deferred task that asks the hosting add-by-phone activity to open a contact's detail. It passes
 * the position and row captured when the task was built, plus a null third argument.
 */
package com.elretor.module.phonebook;

class ActivityCallbackRunnable implements Runnable {
    final UnAddedContactsFragment.WorkChatCallback adapter;
    final int position;
    final int row;

    ActivityCallbackRunnable(UnAddedContactsFragment.WorkChatCallback adapter, int position, int row) {
        this.adapter = adapter;
        this.position = position;
        this.row = row;
    }

    @Override
    public void run() {
        ((AddContactsByPhoneActivity) this.adapter.fragment.getActivity()).openContactDetail(this.position,
                row, null);
    }
}
