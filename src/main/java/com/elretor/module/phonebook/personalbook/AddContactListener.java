/*
 * Handles add-collect results for the host menu listener's activity. Every outcome closes that
 * activity's waiting dialog, and only a successful add also sends message 2 to the activity's UI
 * handler.
 */
package com.elretor.module.phonebook.personalbook;

class AddContactListener implements com.elretor.common.collect.listener.AddCollectListener {
    final MenuItemClickListener host;

    AddContactListener(MenuItemClickListener host) {
        this.host = host;
    }

    @Override
    public void onAddCollect(int targetId, int type) {
        host.activity.HideWaitingDialog();
        host.activity.getMyUIHandler().sendEmptyMessage(2);
    }

    @Override
    public void onTimeOut(int targetId, int type) {
        host.activity.HideWaitingDialog();
    }

    @Override
    public void onFail(int targetId, int type, int statusCode, String text) {
        host.activity.HideWaitingDialog();
    }
}
