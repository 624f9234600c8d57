/*
 * Receives the outcome of removing a group or member from the collection, a request started by
 * GroupSwipeMenuListener. Each outcome first hides the loading indicator, then posts an empty
 * message to GroupsActivity's UI handler: 3 on success, or 4 on timeout or failure.
 */
package com.elretor.module.chat;

import com.elretor.common.collect.listener.DeleteCollectListener;

class GroupDeleteCallback implements DeleteCollectListener {
    final GroupSwipeMenuListener owner;

    GroupDeleteCallback(GroupSwipeMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete(int cid, int collectID) {
        owner.activity.hideLoading();
        owner.activity.getMyUIHandler().sendEmptyMessage(3);
    }

    @Override
    public void onTimeOut(int cid, int collectID) {
        owner.activity.hideLoading();
        owner.activity.getMyUIHandler().sendEmptyMessage(4);
    }

    @Override
    public void onFail(int cid, int collectID, int errCode, String reason) {
        owner.activity.hideLoading();
        owner.activity.getMyUIHandler().sendEmptyMessage(4);
    }
}
