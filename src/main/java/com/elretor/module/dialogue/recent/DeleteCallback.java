/*
 * Receives the result of a remove-from-favorites request started from the swipe menu. Each outcome
 * closes the waiting dialog, and only a successful delete posts message 14 to the fragment's
 * handler, which is the same code the add callback sends.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.common.collect.listener.DeleteCollectListener;

class DeleteCallback implements DeleteCollectListener {
    final SwipeMenuClickListener parent;

    DeleteCallback(SwipeMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDelete(int id, int type) {
        parent.fragment.HideWaitingDialog();
        parent.fragment.getHandler().sendEmptyMessage(14);
    }

    @Override
    public void onTimeOut(int id, int type) {
        parent.fragment.HideWaitingDialog();
    }

    @Override
    public void onFail(int id, int type, int errcode, String errmsg) {
        parent.fragment.HideWaitingDialog();
    }
}
