/*
 * Closes the fragment's loading dialog if it holds one, then clears the reference so that later
 * show or dismiss calls find nothing stale.
 */
package com.elretor.module.phonebook;

class DismissLoadingDialog implements Runnable {
    // 消除加载对话框

    final CorpGroupsFragment fragment;

    DismissLoadingDialog(CorpGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.eventListener != null) {
            fragment.eventListener.dismiss();
            fragment.eventListener = null;
        }
    }
}
