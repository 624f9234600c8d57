/*
 * Click listener that sends every pending shared file to one target as slice tasks. It then
 * confirms with a toast, opens the main activity group, closes the share dialog and finishes the
 * calling activity.
 */
package com.elretor.corp;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;

/**
 * 逐个转发待分享文件的监听器
 */
class ForwardClickListener2 implements View.OnClickListener {

    /**
     * 目标id
     */
    final int targetId;

    /**
     * 控制的activity
     */
    final Activity activity;

    final SharedManager delegate;

    ForwardClickListener2(SharedManager controller, int id, Activity ctx) {
        this.delegate = controller;
        this.targetId = id;
        this.activity = ctx;
    }

    @Override
    public void onClick(View v) {
        // The pending list is read from SharedManager when the click happens, not when the
        // listener is built.
        ArrayList<String> paths = delegate.pendingPaths;


        for (String path : paths) {
            if (path != null) {
                // Only null entries are skipped, so an empty string still starts a task. The
                // circle id always comes from NetworkConstants.cid and the type is 2, while
                // ForwardRecipientsClickListener passes its own circle id and type 1.
                TaskScheduler.startSliceTask(path, targetId, NetworkConstants.cid, 2);
            }

        }

        ToastUtil.showCustomToastView(IMOApp.getInstance(), null, IMOApp.getInstance().getResources().getString(R.string.shared_finished), Toast.LENGTH_SHORT, true);
        MainActivityGroup.launch(activity);
        delegate.currentDialog.dismiss();
        activity.finish();
    }
}
