/*
 * Runnable posted to the activity's handler that passes a second list to onDataRefresh and leaves
 * the first argument null. Unlike the first-list runnable, it passes a null list on.
 */
package com.elretor.module.selectperson;

import com.elretor.dto.ListItem;

import java.util.List;

class RecentlyContactData2UpdateRunnable implements Runnable {

    final List<ListItem> list;
    final RecentlyContactDataListener owner;

    RecentlyContactData2UpdateRunnable(RecentlyContactDataListener o, List<ListItem> l) {
        owner = o;
        list = l;
    }

    @Override
    public void run() {
        owner.activity.onDataRefresh(null, list);
    }
}
