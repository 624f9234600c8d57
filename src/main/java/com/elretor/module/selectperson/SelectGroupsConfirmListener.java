/*
 * Confirm click for the group picker. It collects the ListItem for each id in selectingIds,
 * returns them under the extra "selectingObj" with result code 4, and finishes the activity.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.View;

import com.elretor.dto.ListItem;

import java.util.ArrayList;
import java.util.Iterator;

class SelectGroupsConfirmListener implements View.OnClickListener {

    final SelectGroupsActivity activity;

    SelectGroupsConfirmListener(SelectGroupsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        ArrayList<ListItem> selectedContacts =  new ArrayList<ListItem>();
        Iterator<Long> it = activity.selectingIds.iterator();
        while(it.hasNext()) {
            Long id = it.next();
            // Ids with no entry in objectById are skipped, so the result can hold fewer items than
            // selectingIds.
            ListItem item = (ListItem) activity.objectById.get(id);
            if (item != null) {
                selectedContacts.add(item);
            }
        }
        intent.putExtra("selectingObj", selectedContacts);
        // Result code 4 is a custom value, distinct from RESULT_OK.
        activity.setResult(4, intent);
        activity.finish();
    }
}
