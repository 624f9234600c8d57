/*
 * Confirm click on the selected-people detail screen. It gathers the id of each user still in
 * selectedUsers, in list order, returns them under "selecting" with RESULT_OK, and finishes the
 * activity.
 */
package com.elretor.module.selectperson;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elretor.dto.UserBaseInfo;

import java.util.ArrayList;
import java.util.ListIterator;

class SelectedDetailConfirmListener implements View.OnClickListener {

    final SelectedDetailActivity activity;

    SelectedDetailConfirmListener(SelectedDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        // Capacity matches the list size. An empty list produces an empty id list, not null.
        ArrayList<Long> ids = new ArrayList<>(activity.selectedUsers.size());
        ListIterator<UserBaseInfo> it = activity.selectedUsers.listIterator();
        while(it.hasNext()) {
            ids.add(it.next().getId());
        }
        // This is the same "selecting" key that CommonSelectGestureListener uses to pass ids to
        // this screen.
        data.putExtra("selecting", ids);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
