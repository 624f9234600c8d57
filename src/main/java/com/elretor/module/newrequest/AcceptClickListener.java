/*
 * Handles a tap on a request row's action button. If the device is connected, it shows the list's
 * shared waiting view and passes the request to the group-invite logic, choosing the call by
 * request type. The hosting activity hides the waiting view again when its next handler message
 * arrives.
 */
package com.elretor.module.newrequest;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.db.entity.ActionMsg;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.ToastUtil;

class AcceptClickListener implements View.OnClickListener {
    final RequestAdapter adapter;
    final ActionMsg request;
    AcceptClickListener(RequestAdapter adapter, ActionMsg request) {
        this.adapter =  adapter;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        // With no connection it only toasts and returns, so the waiting view is never shown for a
        // call that is not made.
        if (ConnectionChangeReceiver.isConnected(IMOApp.getInstance()) == false) {
            ToastUtil.showCustomToastView(adapter.context, "出错了", "当前网络不佳", 0,
                    false);
            return;
        }
        
        adapter.waitingView.setVisibility(View.VISIBLE);
        
        switch (request.getType()) {
        case 1:
            IMOApp.getInstance().getGroupInviteLogic().acceptGroupInvite(request.getTargetId());
            break;
        case 2:
            IMOApp.getInstance().getGroupInviteLogic().acceptOuterRequest(request.getCid(), request.getUid());
            break;
        case 3:
            IMOApp.getInstance().getGroupInviteLogic().acceptJoinApply(request.getCid(), request.getUid(), request.getTargetId());
            break;
        }
    }
}
