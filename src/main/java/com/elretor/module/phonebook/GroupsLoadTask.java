/*
 * Loads the fragment's group items in the background through collectItems. The result is then
 * handed to the fragment's adapter, the adapter is refreshed and the empty view is updated.
 */
package com.elretor.module.phonebook;

import com.elretor.util.LogUtil;
import com.elretor.util.TaskManager;

import java.util.List;

// 分组读取任务
class GroupsLoadTask extends TaskManager.Task {
    final CorpGroupsFragment fragment;

    GroupsLoadTask(CorpGroupsFragment fragment, TaskManager taskManager) {
        // This qualified super call binds the task to the given TaskManager instance, because Task
        // is an inner class.
        taskManager.super();
        this.fragment = fragment;
    }

    protected List loadGroups(Void... voids) {
        return fragment.collectItems();
    }

    /**
     * Nothing extra happens on completion; all UI updates are in onResult.
     */
    @Override
    protected void onComplete() {
    }

    protected void showGroups(List list) {
        fragment.adapter.setItems(list);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateEmptyView();
        LogUtil.d("CorpGroupsFragment", "onPostResut()----------------");
    }

    @Override
    protected Object doInBackground(Object[] data) {
        return loadGroups((Void[]) data);
    }

    @Override
    protected void onResult(Object result) {
        showGroups((List) result);
    }
}
