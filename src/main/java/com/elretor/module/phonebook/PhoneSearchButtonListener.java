/*
 * Starts a phone-number search from the search button. It first checks the network, then rejects
 * input that ends with "@", and otherwise hands the trimmed text to the activity.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class PhoneSearchButtonListener implements View.OnClickListener {
    final SearchContactByPhoneNumberActivity activity;

    PhoneSearchButtonListener(SearchContactByPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!NetworkUtils.isAnyNetworkConnected(this.activity)) {
            ToastUtil.showCustomToastResources(this.activity, R.string.err, R.string
                    .wrong_net, 0, false);
        } else {
            String search = this.activity.numberText.getText().toString().trim();
            // An entry like "name@" is refused with a toast asking for the full account, while
            // "name@host" goes through.
            if (search.contains("@") && search.endsWith("@")) {
                ToastUtil.showCustomToastResources(this.activity.mContext, R.string.err,
                        R.string.input_full_imo_account, 0, false);
            } else {
                // The query is kept in pendingNumber before the search is started, so the activity
                // can still read it afterwards.
                this.activity.pendingNumber = search;
                this.activity.searchNumber(this.activity.pendingNumber);
            }
        }

    }
}
