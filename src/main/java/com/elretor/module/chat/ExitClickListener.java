/*
 * Left title-bar listener installed by TitleBarRefreshTask. On a tap it stamps the activity's
 * startTime with the current clock, logs it under the ChatActivity tag, then calls exitChat.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.util.AppLog;

class ExitClickListener implements View.OnClickListener {
    final TitleBarRefreshTask titleTask;

    ExitClickListener(TitleBarRefreshTask titleTask) {
        this.titleTask = titleTask;
    }

    @Override
    public void onClick(View view) {
        this.titleTask.groupInfoTask.activity.startTime = System.currentTimeMillis();
        AppLog.logError(ChatActivity.class.getSimpleName(), "退出开始时间:" + this.titleTask.groupInfoTask.activity.startTime);
        this.titleTask.groupInfoTask.activity.exitChat();
    }
}
