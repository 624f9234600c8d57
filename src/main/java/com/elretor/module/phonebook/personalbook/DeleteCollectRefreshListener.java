package com.elretor.module.phonebook.personalbook;

/**
 * After a swipe delete, success asks the fragment handler to refresh, and timeout or failure only
 * hides the dialog.
 */
class DeleteCollectRefreshListener implements com.elretor.common.collect.listener.DeleteCollectListener {
    final SwipeMenuItemClickListener parent;

    DeleteCollectRefreshListener(SwipeMenuItemClickListener swipemenuitemclicklistener) {
        parent = swipemenuitemclicklistener;
    }

    @Override
    public void onDelete(int i, int j) {
        parent.fragment.HideWaitingDialog();
        // Message 3 refreshes only if the fragment adapter is set.
        parent.fragment.handler.sendEmptyMessage(3);
    }

    @Override
    public void onTimeOut(int i, int j) {
        parent.fragment.HideWaitingDialog();
    }

    @Override
    public void onFail(int arg1, int arg2, int arg3, String s) {
        parent.fragment.HideWaitingDialog();
    }
}
