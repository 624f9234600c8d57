/*
 * Handles the server reply to deleting a task. On success it removes the task from the local store
 * and dispatches response 14; any error or exception dispatches 15.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.database.ChatDataManager;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class DeleteTaskCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskSnapshot request;

    DeleteTaskCallback(TeamplusManager manager, TaskSnapshot request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "delTask= " + body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setTimestamp(json.getLong("reqId"));
            // Error 1009 is folded into success before it is stored, so listeners read status 0
            // and the local delete still runs. Example: a reply with errNum 1009 yields status 0
            // and response 14.
            if (errNum == 1009) errNum = 0;
            request.setStatus(errNum);

            if (errNum == 0) {
                // 更新本地
                ChatDataManager.getInstance().deleteTask(request.getName());
                manager.dispatchTaskResponse(14, request);
            } else {
                manager.dispatchTaskResponse(15, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        // This is the same code as the error branch, so listeners cannot tell a server error from
        // a connection failure by the code alone.
        manager.dispatchTaskResponse(15, request);
    }

}
