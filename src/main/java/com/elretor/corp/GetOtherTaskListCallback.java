/*
 * Handles a task-list reply. The tasks are parsed onto the TaskPageResult and dispatched with
 * event 32 without being written to the local store. Server errors and exceptions dispatch 33.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskPageResult;
import com.elretor.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

class GetOtherTaskListCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskPageResult request;
    GetOtherTaskListCallback (TeamplusManager manager, TaskPageResult request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "getOtherTaskList= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            // errNum is stored before reqId and protocol, so a reply lacking either still carries
            // its error number into event 33.
            request.setErrNum(errNum);
            request.setReqId(json.getLong("reqId"));
            request.setProtocol(json.getString("protocol"));

            if (errNum == 0) {
                // datas must be an array here. An object or a missing key throws JSONException,
                // and the reply is reported as 33.
                JSONArray array = json.getJSONArray("datas");
                request.setItems(TaskParser.parseTasks(array));
                manager.dispatchTaskEvent(32, new IndexedTask(32, request));
            } else{
                manager.dispatchTaskEvent(33, new IndexedTask(33, request));
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskEvent(33, new IndexedTask(33, request));
    }

}
