/*
 * Handles the server reply to finishing a task. On errNum 0 the returned task is parsed, stored on
 * the snapshot and written to the database through updateTaskInDb and then saveTaskToDb, and
 * response 2 is dispatched. Errors and exceptions dispatch 3.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class FinishTaskCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskSnapshot request;
    FinishTaskCallback(TeamplusManager manager, TaskSnapshot request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "finishTask= "+body);
            JSONObject json = new JSONObject(body);
            // reqId is read before errNum, so a reply missing errNum still leaves the timestamp
            // set when the exception path dispatches 3.
            request.setTimestamp(json.getLong("reqId"));
            int errNum = json.getInt("errNum");
            request.setStatus(errNum);

            if (errNum == 0) {
                Task t = TaskParser.parseTask(json.getJSONObject("datas"));
                request.setTemplate(t);

                // Both manager writes run, update first and save second, in the same order as
                // RestartTaskCallback. The other edit callbacks call only saveTaskToDb.
                manager.updateTaskInDb(t);
                manager.saveTaskToDb(t);

                manager.dispatchTaskResponse(2, request);
            } else {
                manager.dispatchTaskResponse(3, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }
    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskResponse(3, request);
    }
}
