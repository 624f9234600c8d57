/*
 * Receives the result of an add-to-favorites request started from the swipe menu. Every outcome
 * closes the waiting dialog that the menu opened, and only a successful add also posts message 14
 * to the fragment's handler.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.common.collect.listener.AddCollectListener;

class CollectCallback implements AddCollectListener {
    final SwipeMenuClickListener parent;

    CollectCallback(SwipeMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAddCollect(int id, int type) {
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
