/*
 * Runnable that RecentCallAdapter.setItems posts to the main handler; when run, it replaces the
 * adapter's items with the given list and refreshes the list view.
 */
package com.elretor.module.voicemeeting;

import java.util.ArrayList;

class AdapterUpdateTask implements Runnable
{
    final RecentCallAdapter adapter;
    final ArrayList list;

    AdapterUpdateTask(RecentCallAdapter adapter, ArrayList list)
    {
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void run()
    {
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
