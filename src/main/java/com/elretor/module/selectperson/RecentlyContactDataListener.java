/*
 * Receives data-source callbacks and forwards each list to SelectRecentlyContactActivity by
 * posting a runnable to the handler from getMyUIHandler. Data1 and data2 updates use separate
 * runnables, which fill different arguments of onDataRefresh.
 */
package com.elretor.module.selectperson;

import com.elretor.dto.ListItem;
import com.elretor.module.selectperson.data.source.SelectPersonDataCallback;

import java.util.List;

class RecentlyContactDataListener implements SelectPersonDataCallback {

    final SelectRecentlyContactActivity activity;

    RecentlyContactDataListener(SelectRecentlyContactActivity a) {
        activity = a;
    }

    @Override
    public void onData1Update(List<ListItem> data) {
        activity.getMyUIHandler().post(new RecentlyContactData1UpdateRunnable(this, data));
    }

    @Override
    public void onData2Update(List<ListItem> data) {
        activity.getMyUIHandler().post(new RecentlyContactData2UpdateRunnable(this, data));
    }

}
