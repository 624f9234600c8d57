/*
 * Remove button for one row of the selected-users adapter. It drops that row's user from the
 * activity's selectedUsers and redraws the adapter.
 */
package com.elretor.module.selectperson;

import android.view.View;

import com.elretor.dto.UserBaseInfo;

class SelectedDetailRemoveListener implements View.OnClickListener {

    final UserBaseInfo user;
    final SelectedDetailActivity.SelectedUserAdapter adapter;

    SelectedDetailRemoveListener(SelectedDetailActivity.SelectedUserAdapter sua, UserBaseInfo c) {
        adapter = sua;
        user = c;
    }

    @Override
    public void onClick(View view) {
        // List.remove(Object) removes only the first element equal to user; if user is absent, the
        // list is unchanged.
        adapter.activity.selectedUsers.remove(user);
        adapter.notifyDataSetChanged();
    }
}
