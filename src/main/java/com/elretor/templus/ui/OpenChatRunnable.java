package com.elretor.templus.ui;

import android.content.Intent;

import com.elretor.module.chat.ChatActivity;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskProgress;

class OpenChatRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;
    final IndexedTask session;

    OpenChatRunnable(TaskDetailsInfoActivity activity, IndexedTask session) {
        this.activity = activity;
        this.session = session;
    }

    /**
     * Hides loading first. The session's task is cast to TaskProgress, and any other type throws
     * here.
     */
    @Override
    public void run() {
        activity.dismissLoading();
        TaskProgress progress = (TaskProgress) session.getTask();

        Intent intent = new Intent(activity.mContext, ChatActivity.class);
        intent.putExtra("session_id", progress.getLevel());
        intent.putExtra("finishState", 101);
        intent.putExtra("haveAddSession", true);
        intent.putExtra("chatType", 3);
        // The same getLevel value goes out as session_id and is written into the task's progress
        // type (where the task chat id is kept) before the chat starts.
        activity.task.setProgressType(progress.getLevel());
        activity.startActivity(intent);
    }
}
