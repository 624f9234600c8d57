/*
 * Handles the server reply to editing a task description. Status and reqId are copied onto the
 * snapshot. On errNum 0 the returned task is parsed, attached and saved before response 12;
 * errors, malformed replies and connection failures give 13.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class SetTaskDescCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskSnapshot request;
    SetTaskDescCallback(TeamplusManager manager, TaskSnapshot request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            // The untrimmed body is logged, and only the parse input is trimmed.
            String body = resp.getBodyText();
            AppLog.logError("TeamplusManager", "setTaskDesc= "+body);
            JSONObject json = new JSONObject(body.trim());
            int errNum = json.getInt("errNum");
            request.setStatus(errNum);
            request.setTimestamp(json.getLong("reqId"));

            if (errNum == 0) {
                Task t = TaskParser.parseTask(json.getJSONObject("datas"));
                request.setTemplate(t);
                // Only saveTaskToDb is used here, unlike finish and restart, which call
                // updateTaskInDb first.
                manager.saveTaskToDb(t);
                manager.dispatchTaskResponse(12, request);
            } else{
                manager.dispatchTaskResponse(13, request);
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }

    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskResponse(13, request);
    }
}
