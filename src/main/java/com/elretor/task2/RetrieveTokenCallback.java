/*
 * Finishes BizHttpTask's token step. On success it stores the URL-encoded token and moves the task
 * to eToSendRequest; on failure it sets the result to -6 and moves to eFail. It wakes the task in
 * both cases so it can act on the new state.
 */
package com.elretor.task2;

import com.elretor.util.AppLog;

import java.net.URLEncoder;

class RetrieveTokenCallback implements com.elretor.common.token.TokenCallback {

    final BizHttpTask task;

    RetrieveTokenCallback(BizHttpTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onSuccess(String token) {
        AppLog.logError("AbsBizHttpTask", "eRetriveToken,success");
        task.m_sToken = token;
        try {
            task.m_sToken = URLEncoder.encode(task.m_sToken, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.switchState(BizHttpTask.TaskState.eToSendRequest);
        task.Wakeup();
    }

    @Override
    public void onFail(int errCode) {
        AppLog.logError("AbsBizHttpTask", "eRetriveToken,onFail");
        task.m_ret =-6;
        task.switchState(BizHttpTask.TaskState.eFail);
        task.Wakeup();
    }

}
