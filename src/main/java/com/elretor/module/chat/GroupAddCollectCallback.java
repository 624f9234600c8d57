/*
 * Receives the outcome of adding a group or member to the collection, a request started by
 * GroupSwipeMenuListener. Each outcome first hides the loading indicator shown before the request,
 * then posts an empty message to GroupsActivity's UI handler: 3 on success, or 4 on timeout or
 * failure.
 */
package com.elretor.module.chat;

import com.elretor.common.collect.listener.AddCollectListener;

class GroupAddCollectCallback implements AddCollectListener {
    final GroupSwipeMenuListener owner;

    GroupAddCollectCallback(GroupSwipeMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAddCollect(int cid, int collectID) {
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
