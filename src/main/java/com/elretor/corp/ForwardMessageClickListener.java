/*
 * Click listener that forwards each pending shared file to one target as a message. For each path
 * it builds a RequestState, saves a recent entry with that request's content and starts the
 * default operation task. It then shows the finished toast, opens the main activity group, closes
 * the dialog and ends through SharedManager.cancelShare.
 */
package com.elretor.corp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.RequestState;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;

/**
 * 转发消息的监听器接口,当用户选择时候被触发
 */
class ForwardMessageClickListener implements View.OnClickListener {

    /**
     * 目标id
     */
    final int targetId;

    /**
     * 控制的activity
     */
    final Activity activity;

    /**
     * 控制实例
     */
    final SharedManager delegate;

    ForwardMessageClickListener(SharedManager controller, int targetId, Activity ctx) {
        this.delegate = controller;
        this.targetId = targetId;
        this.activity = ctx;
    }

    @Override
    public void onClick(View v) {
        RequestState state;
        ArrayList<String> paths = delegate.pendingPaths;

        for (String path : paths) {
            // TextUtils.isEmpty skips both null and empty paths, so buildFileItem never receives
            // either.
            if (!TextUtils.isEmpty(path)) {
                state = delegate.buildFileItem(path, targetId, -1, 2);
                // The recent entry uses type 2 and the content taken from the built request's
                // config.
                IMOApp.imoStorage.saveRecent(2, targetId,
                        state.getConfig().getContent(), 0);
                TaskScheduler.startDefaultOperationTask(state);
            }
        }

        ToastUtil.showCustomToastView(IMOApp.getInstance(), null, IMOApp.getInstance().getResources().getString(R.string.shared_finished), Toast.LENGTH_SHORT, true);
        MainActivityGroup.launch(activity);
        delegate.currentDialog.dismiss();
        // Ends through cancelShare rather than activity.finish(), which ForwardClickListener2,
        // ForwardRecipientsClickListener and ScheduleConfirmClickListener call directly.
        delegate.cancelShare(activity);
    }

}
