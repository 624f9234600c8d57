/*
 * Handles the result of an add-collect request started from the fragment's swipe menu. Every
 * outcome closes the waiting dialog. Only success also sends message 3 to the fragment's handler,
 * which reloads the list once an adapter exists.
 */
package com.elretor.module.phonebook.personalbook;

import com.elretor.common.collect.listener.AddCollectListener;

class AddCollectRefreshListener implements AddCollectListener {
    final SwipeMenuItemClickListener parent;

    AddCollectRefreshListener(SwipeMenuItemClickListener swipemenuitemclicklistener) {
        parent = swipemenuitemclicklistener;
    }

    @Override
    public void onAddCollect(int targetId, int type) {
        parent.fragment.HideWaitingDialog();
        parent.fragment.handler.sendEmptyMessage(3);
    }

    @Override
    public void onTimeOut(int targetId, int type) {
        parent.fragment.HideWaitingDialog();
    }

    @Override
    public void onFail(int targetId, int type, int statusCode, String text) {
        parent.fragment.HideWaitingDialog();
    }
}
