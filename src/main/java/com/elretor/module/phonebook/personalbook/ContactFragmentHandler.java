/*
 * Runs fragment updates for numbered messages on this handler's thread. Message 1 refreshes the
 * new-contact badge, and message 2 always starts a list refresh. Message 3 starts a refresh only
 * when the fragment's adapter is non-null, and is otherwise dropped. Any other code is ignored.
 */
package com.elretor.module.phonebook.personalbook;

import android.os.Handler;
import android.os.Message;

class ContactFragmentHandler extends Handler {
    final PersonPhoneBookContactFragment fragment;

    ContactFragmentHandler(PersonPhoneBookContactFragment fragment0) {
        fragment = fragment0;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                fragment.updateNewContactBadge();
                break;
            case 2:
                fragment.startRefreshTask();
                break;
            case 3:
                if (fragment.adapter != null)
                    fragment.startRefreshTask();
                break;
            default:
                break;
        }
    }
}
