/*
 * Handles the server reply to changing a task's deadline, saving the returned task on success. The
 * codes run the opposite way from most sibling callbacks: success dispatches 19 and failure
 * dispatches 18.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class SetTaskDeadTimeCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskSnapshot request;
    SetTaskDeadTimeCallback (TeamplusManager manager, TaskSnapshot request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "setTaskDeadTime= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setTimestamp(json.getLong("reqId"));
            request.setStatus(errNum);
            if (errNum == 0) {
                Task t = TaskParser.parseTask(json.getJSONObject("datas"));
                // Logs the parsed deadline through TaskParser.formatDate before saving. An
                // exception here also turns the reply into response 18.
                AppLog.logError("TeamplusManager", TaskParser.formatDate(t.getDeadTime()));
                request.setTemplate(t);
                manager.saveTaskToDb(t);

                manager.dispatchTaskResponse(19, request);
            } else{
                manager.dispatchTaskResponse(18, request);
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        // This is the same failure code as the error branch, 18.
        manager.dispatchTaskResponse(18, request);
    }

}
