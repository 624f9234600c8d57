/*
 * Opens the contact picker for adding executors, but only while the task may be modified and is
 * not already loaded. The request travels as intent extras: a command carrying the session id, the
 * user ids of the current executors as the preselected set, a twenty-limit validator and
 * multi-select turned on.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;

import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdAddExecutor;
import com.elretor.module.selectperson.validator.LimitTwentyValidator;
import com.elretor.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听"添加"按钮事件
 */
class ExecutorAddClickListener implements View.OnClickListener {
    final ExecutorActivity activity;

    ExecutorAddClickListener(ExecutorActivity executorActivity) {
        activity = executorActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.canModify() && !activity.isTaskLoaded()) {
            Intent intent = new Intent(activity,
                    SelectRecentlyContactActivity.class);
            intent.putExtra("title", "添加执行者");
            CmdAddExecutor selectCmd = new CmdAddExecutor();
            selectCmd.setSessionId(activity.sessionId);
            // The command object itself is not put in the intent; only the value returned by
            // ObjectStore.store is carried in the cmd extra.
            intent.putExtra("cmd", ObjectStore.getInstance().store(selectCmd));
            List<Integer> excludes = new ArrayList();
            // Collects the uid of each current executor; with executors of uid 7 and 9 the list is
            // [7, 9], which toLongArrayWithType converts with type 1 for the selected extra.
            for (int i = 0; i < activity.executors.size(); i++) {
                excludes.add(((UserBaseInfo) activity.executors
                        .get(i)).getUid());
            }
            intent.putExtra("validate",
                    new LimitTwentyValidator());
            intent.putExtra("selected",
                    AppUtils.toLongArrayWithType(excludes, 1));
            intent.putExtra("multiSelect", true);
            intent.putExtra("SecEntryMask", 2);
            activity.startActivity(intent);
        }
    }
}
