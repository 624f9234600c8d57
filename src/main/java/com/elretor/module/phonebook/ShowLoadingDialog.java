/*
 * Shows a waiting dialog with the given message on the fragment, first dismissing and dropping any
 * dialog it already holds so that only one is open.
 */
package com.elretor.module.phonebook;

import com.elretor.view.WaitingDialog2;

class ShowLoadingDialog implements Runnable {
    // 显示加载对话框

    final CorpGroupsFragment fragment;
    final String message;

    ShowLoadingDialog(CorpGroupsFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        if (fragment.eventListener != null) {
            fragment.eventListener.dismiss();
            fragment.eventListener = null;
        }
        fragment.eventListener = new WaitingDialog2(fragment.context, message);
        // Touching outside the dialog does not close it.
        fragment.eventListener.setCanceledOnTouchOutside(false);
        fragment.eventListener.show();
    }
}
