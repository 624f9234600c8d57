/*
 * Background load for the phone-book fragment. buildContactListData runs in doInBackground.
 * onResult unpacks the two-element array into the fragment's section map and adapter, updates list
 * visibility, and resets pendingTaskId to 0.
 */
package com.elretor.module.phonebook.personalbook;

import com.elretor.util.TaskManager;

import java.util.ArrayList;
import java.util.Map;

class LoadPhoneBookTask extends TaskManager.Task {
    final PersonPhoneBookContactFragment fragment;

    LoadPhoneBookTask(  PersonPhoneBookContactFragment fragment0, TaskManager taskmanager) {
        // The qualified super call is needed because TaskManager.Task is an inner class of the
        // given TaskManager.
        taskmanager.super();
        fragment = fragment0;
    }

    @Override
    protected Object doInBackground(Object args[]) {
        return loadData((Void[])args);
    }

    @Override
    protected void onResult(Object result) {
        applyData((Object[])result);
    }

    protected Object[] loadData(Void args[]) {
        return fragment.buildContactListData();
    }

    // result[0]: list items, result[1]: section letter -> list position
    protected void applyData(Object result[]) {
        // Results are dropped when the fragment has no activity or its activity is finishing, so
        // no views are touched after teardown; pendingTaskId is left unchanged in that case.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;
        ArrayList arraylist = (ArrayList)result[0];
        Map map = (Map)result[1];
        // Clearing before putAll replaces the whole map, so section letters from an earlier load
        // do not stay behind.
        fragment.contactMap.clear();
        fragment.contactMap.putAll(map);
        fragment.adapter.setItems(arraylist);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateListVisibility();
        fragment.pendingTaskId = 0;
    }

    @Override
    protected void onComplete() {
    }
}
