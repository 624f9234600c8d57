/*
 * Runnable posted to the activity's handler that passes a first list to onDataRefresh and leaves
 * the second argument null.
 */
package com.elretor.module.selectperson;

import com.elretor.dto.ListItem;

import java.util.List;

class RecentlyContactData1UpdateRunnable implements Runnable {

    final List<ListItem> list;
    final RecentlyContactDataListener owner;

    RecentlyContactData1UpdateRunnable(RecentlyContactDataListener o, List<ListItem> l) {
        owner = o;
        list = l;
    }

    @Override
    public void run() {
        // A null list is dropped, so no refresh happens.
        if (list != null) {
            owner.activity.onDataRefresh(list, null);
        }
    }
}
