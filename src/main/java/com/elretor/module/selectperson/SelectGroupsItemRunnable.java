/*
 * Delayed task from the group item click that calls onSearchExit on that listener's activity.
 */
package com.elretor.module.selectperson;

class SelectGroupsItemRunnable implements Runnable {

    final SelectGroupsItemClickListener listener;

    SelectGroupsItemRunnable(SelectGroupsItemClickListener l) {
        listener = l;
    }
    @Override
    public void run() {
        listener.activity.onSearchExit();
    }
}
