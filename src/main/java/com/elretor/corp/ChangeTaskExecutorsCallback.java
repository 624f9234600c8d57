/*
 * Handles the server reply to a change of a task's executors. It copies errNum and reqId onto the
 * TaskSnapshot and, on success, parses, saves and reports the updated task. The constructor's mode
 * picks which pair of response codes is used: mode 0 reports 22 or 23, and any other mode reports
 * 20 or 21.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class ChangeTaskExecutorsCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskSnapshot request;
    int mode;
    ChangeTaskExecutorsCallback(TeamplusManager manager, TaskSnapshot request, int mode) {
        this.manager = manager;
        this.request = request;
        this.mode = mode;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText();
            AppLog.logError("TeamplusManager", "changeTaskExectorUsers= "+body);
            JSONObject json = new JSONObject(body.trim());
            int errNum = json.getInt("errNum");
            request.setStatus(errNum);
            request.setTimestamp(json.getLong("reqId"));

            // Example: mode 0 with errNum 0 dispatches 22, and mode 1 with errNum 5 dispatches 21.
            int okEvt = 20;
            int errEvt = 21;
            if (mode == 0) {
                okEvt = 22;
                errEvt = 23;
            }

            if (errNum == 0) {
                Task t = TaskParser.parseTask(json.getJSONObject("datas"));
                request.setTemplate(t);
                manager.saveTaskToDb(t);
                manager.dispatchTaskResponse(okEvt, request);
            } else{
                manager.dispatchTaskResponse(errEvt, request);
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        // Mirrors the errEvt choice in onResponse, so both must change together if the codes
        // change. Exceptions in onResponse also end up here.
        int errEvt = (mode == 0) ? 23 : 21;
        manager.dispatchTaskResponse(errEvt, request);
    }
}
