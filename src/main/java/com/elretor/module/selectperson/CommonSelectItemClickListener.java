/*
 * Handles taps in the selected-people list: the tapped item is deselected and the activity
 * refreshes its list position.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.ListItem;

class CommonSelectItemClickListener implements AdapterView.OnItemClickListener {

    final CommonSelectActivity activity;

    CommonSelectItemClickListener(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position is used directly as the adapter index.
        ListItem item = activity.selectedAdapter.getContact(position);
        // An item is removed only when allowUnSelect is set or its id is not in selectedIds.
        if (activity.allowUnSelect || !activity.selectedIds.contains(item.getId())) {
            activity.deselectItem(item);
            activity.refreshListPosition();
        }
    }
}
