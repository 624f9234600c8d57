/*
 * Closes the phone search screen when its close view is clicked.
 */
package com.elretor.module.phonebook;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {
    final SearchContactByPhoneNumberActivity activity;

    SearchCloseClickListener(SearchContactByPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
