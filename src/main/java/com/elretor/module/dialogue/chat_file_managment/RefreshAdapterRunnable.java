/*
 * Redraws the fragment's file list if its adapter has been created yet.
 */
package com.elretor.module.dialogue.chat_file_managment;

class RefreshAdapterRunnable implements Runnable {
    final FileFragment fragment;

    RefreshAdapterRunnable(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The runnable may run before the adapter exists, and then it does nothing.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
