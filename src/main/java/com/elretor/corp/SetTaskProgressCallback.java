/*
 * Handles the server reply to a progress update on a task. It dispatches response 10 for success
 * and 11 for server errors, malformed replies and connection failures.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class SetTaskProgressCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskSnapshot request;
    SetTaskProgressCallback(TeamplusManager manager, TaskSnapshot request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "setTaskProgress= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            // Status is set before reqId is read. A reply lacking reqId keeps its errNum on the
            // request, but the exception path reports 11 even when errNum was 0.
            request.setStatus(errNum);
            request.setTimestamp(json.getLong("reqId"));

            if (errNum == 0) {

                // The task that is saved is the server's returned version, not the values the
                // client sent.
                Task t = TaskParser.parseTask(json.getJSONObject("datas"));
                request.setTemplate(t);

                manager.saveTaskToDb(t);
                manager.dispatchTaskResponse(10, request);
            } else{
                manager.dispatchTaskResponse(11, request);
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskResponse(11, request);
    }
}
