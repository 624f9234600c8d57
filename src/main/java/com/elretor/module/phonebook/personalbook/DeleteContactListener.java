/*
 * Handles delete-collect results for the host menu listener's activity. Each outcome hides the
 * wait dialog. Success sends message 2 to the activity's UI handler. Failure posts a
 * RequestFailToast to that handler, so the toast runs on the handler's thread.
 */
package com.elretor.module.phonebook.personalbook;

import com.elretor.common.collect.listener.DeleteCollectListener;

class DeleteContactListener implements DeleteCollectListener {
    final MenuItemClickListener host;

    DeleteContactListener(MenuItemClickListener host) {
        this.host = host;
    }

    @Override
    public void onDelete(int targetId, int type) {
        host.activity.HideWaitDialog();
        host.activity.getMyUIHandler().sendEmptyMessage(2);
    }

    @Override
    public void onTimeOut(int targetId, int type) {
        host.activity.HideWaitDialog();
    }

    @Override
    public void onFail(int targetId, int type, int statusCode, String text) {
        host.activity.HideWaitDialog();
        host.activity.getMyUIHandler().post(new RequestFailToast(this));
    }
}
