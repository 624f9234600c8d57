/*
 * Confirm listener for sharing a chat target. On click it sends the SharedManager's chatTarget to
 * the chosen target and uId through SingleMsgManager.sendMsgNoRecent. It then shows the finished
 * toast, opens the main activity group, dismisses the share dialog and finishes the activity.
 */
package com.elretor.corp;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.util.ToastUtil;

/**
 * 分享选中确认监听器
 */
class ScheduleConfirmClickListener implements View.OnClickListener {

    /**
     * 目标id
     */
    final int targetId;


    final int uId;


    final Activity activity;

    final SharedManager delegate;

    ScheduleConfirmClickListener(SharedManager controller, int id, int uedId, Activity ctx) {

        this.delegate = controller;
        this.targetId = id;
        this.uId = uedId;
        this.activity = ctx;

    }

    @Override
    public void onClick(View v) {

        // chatTarget is read from the delegate at click time. Unlike ForwardMessageClickListener,
        // no saveRecent call is made here.
        IMOApp.getInstance().getSingleMsgManager().sendMsgNoRecent(targetId, uId, delegate.chatTarget);

        ToastUtil.showCustomToastView(IMOApp.getInstance(), null, IMOApp.getInstance().getResources().getString(R.string.shared_finished), Toast.LENGTH_SHORT, true);
        MainActivityGroup.launch(activity);
        delegate.currentDialog.dismiss();
        activity.finish();

    }
}
