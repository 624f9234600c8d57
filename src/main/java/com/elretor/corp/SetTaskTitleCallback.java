/*
 * Handles the server reply to renaming a task. Success saves the returned task and dispatches 17,
 * while errors, malformed replies and connection failures dispatch 16. Here the lower number marks
 * failure, as in SetTaskDeadTimeCallback.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class SetTaskTitleCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskSnapshot request;
    SetTaskTitleCallback (TeamplusManager manager, TaskSnapshot request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "setTaskTitle= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setStatus(errNum);
            request.setTimestamp(json.getLong("reqId"));
            if (errNum == 0) {
                // datas must be an object. If it is missing, the JSONException makes the reply
                // report 16 even though status already holds 0.
                Task t = TaskParser.parseTask(json.getJSONObject("datas"));
                request.setTemplate(t);
                manager.saveTaskToDb(t);
                manager.dispatchTaskResponse(17, request);
            } else{
                manager.dispatchTaskResponse(16, request);
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        // This is the same code as the error branch, 16.
        manager.dispatchTaskResponse(16, request);
    }
}
