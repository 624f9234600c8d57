/*
 * Handles the result of a delete-collect request from the fragment's swipe menu. Every outcome
 * hides the waiting dialog, and only a successful delete sends message 3 to the fragment handler,
 * which refreshes the list if the adapter is set.
 */
package com.elretor.module.phonebook.personalbook;

class DeleteCollectRefreshListener implements com.elretor.common.collect.listener.DeleteCollectListener {
    final SwipeMenuItemClickListener parent;

    DeleteCollectRefreshListener(SwipeMenuItemClickListener swipemenuitemclicklistener) {
        parent = swipemenuitemclicklistener;
    }

    @Override
    public void onDelete(int targetId, int type) {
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
