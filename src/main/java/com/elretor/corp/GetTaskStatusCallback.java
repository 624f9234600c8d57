/*
 * Handles a task-count reply. The four counts in datas are stored on the TaskStats and also copied
 * into the manager's count fields, and then event 46 is dispatched. Errors and exceptions dispatch
 * 47.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskStats;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class GetTaskStatusCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskStats request;
    GetTaskStatusCallback (TeamplusManager manager, TaskStats request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "getTaskStatus= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setReqId(json.getLong("reqId"));
            request.setProtocol(json.getString("protocol"));
            request.setErrNum(errNum);
            // requestCid and requestUid are read from the top level and stored as progress and
            // total, even for error replies. If either key is missing, the reply becomes event 47.
            request.setProgress(json.getInt("requestCid"));
            request.setTotal(json.getInt("requestUid"));

            if (errNum == 0) {
                JSONObject tasks = json.getJSONObject("datas");
                // Reply keys map to fields as follows: all to done, dead to failed, today to
                // retries, and normal to skipped.
                request.setDone(tasks.getInt("all"));
                request.setFailed(tasks.getInt("dead"));
                request.setRetries(tasks.getInt("today"));
                request.setSkipped(tasks.getInt("normal"));

                // The manager's counters are overwritten only on success, so an error reply leaves
                // the previous counts in place. Example: datas {all:7, dead:2, today:1, normal:4}
                // sets createTaskCount 7, finishedCount 2, doingCount 1 and overdueCount 4.
                manager.createTaskCount = request.getDone();
                manager.finishedCount = request.getFailed();
                manager.doingCount = request.getRetries();
                manager.overdueCount = request.getSkipped();

                manager.dispatchTaskEvent(46, new IndexedTask(46, request));
            }
            else{
                manager.dispatchTaskEvent(47, new IndexedTask(47, request));
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskEvent(47, new IndexedTask(47, request));
    }

}
