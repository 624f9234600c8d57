/*
 * Handles a tap on the add-contacts button of SearchPossibleKnownPersonActivity, reading and
 * changing that activity's package-visible fields directly. Without the authority it only shows a
 * toast. Otherwise it either sends the checked people as a contact request, or, if the search
 * listed nobody, posts a reset that restarts the search.
 */
package com.elretor.module.personal;

import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.ToastUtil;

class AddContactsClickListener implements View.OnClickListener {

    final SearchPossibleKnownPersonActivity activity;

    AddContactsClickListener(SearchPossibleKnownPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean allowed = LocalCacheHelper.getInstance().getSettingsCache().hasAuthority(Integer.MAX_VALUE);
        if (!allowed) {
            ToastUtil.showCustomToastDetailRes(this.activity.mContext, R.string.no_authority_add_outside_contacts, Toast.LENGTH_SHORT, false);
            return;
        }
        this.activity.headPlaceText.setVisibility(View.GONE);
        this.activity.personGrid.setVisibility(View.VISIBLE);
        // Taps do nothing while addingInProgress is false, that is, after a request has been sent
        // and before a failed reply sets it back to true.
        if (this.activity.addingInProgress && this.activity.searchedPersons != null) {
            // An empty list means the search found nobody, so the else branch posts message 3,
            // which the activity handles as MSG_RESET to restart the timer and the fetch.
            if (this.activity.searchedPersons.size() > 0) {
                if (!this.activity.isNetworkAvailable())
                    this.activity.addingInProgress = true;
                else {
                    // 请求添加
                    this.activity.requestAddContacts(activity.collectPersons());
                    this.activity.addContactsText.setText("");
                    this.activity.addingProgressBar.setVisibility(View.VISIBLE);
                    // Cleared so repeated taps cannot send a second request while this one is
                    // pending.
                    this.activity.addingInProgress = false;
                }
            } else {
                // 重新搜索
                this.activity.getMyUIHandler().obtainMessage(3).sendToTarget();
            }
        }
    }
}
