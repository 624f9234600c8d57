/*
 * Receives the outcome of a cancel-join-group request started by JoinGroupClickListener and posts
 * one toast Runnable per outcome to the adapter's progress handler. The toast therefore runs on
 * that handler's looper instead of the thread that delivers the callback.
 */
package com.elretor.module.chat;

import com.elretor.common.group.CancelGroupListener;

class JoinGroupCallback implements CancelGroupListener
{
    final JoinGroupClickListener owner;

    JoinGroupCallback(JoinGroupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancelGroup(int gid, int uid, int cid) {
        owner.adapter.progressHandler.post(new CancelJoinSuccessToast(this));
    }

    @Override
    public void onFail(int gid, int uid, int cid, int error) {
        owner.adapter.progressHandler.post(new RequestFailToast(this));
    }

    @Override
    public void onTimeOut(int gid, int uid, int cid) {
        owner.adapter.progressHandler.post(new TaskNetErrorToast(this));
    }
}
