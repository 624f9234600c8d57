/*
 * Handles the reply to a task-detail request. The returned datas object is parsed into a task,
 * kept on the TaskReference as its template, saved through saveTaskToDb and announced with event
 * 38. Any non-zero error number or an exception yields event 39.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskReference;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class GetTaskDetailCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskReference request;
    GetTaskDetailCallback (TeamplusManager manager, TaskReference request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "getTaskDetailInfo= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setReqId(json.getLong("reqId"));
            request.setProtocol(json.getString("protocol"));
            request.setErrNum(errNum);

            if (errNum == 0) {
                JSONObject item = json.getJSONObject("datas");
                // The template is set before saving, so the object listeners read from event 38 is
                // the one written to the database.
                request.setTemplate(TaskParser.parseTask(item));
                manager.saveTaskToDb(request.getTemplate());
                manager.dispatchTaskEvent(38, new IndexedTask(38, request));
            } else{
                manager.dispatchTaskEvent(39, new IndexedTask(39, request));
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Fields set before the failure keep their values on the request that event 39
            // carries.
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskEvent(39, new IndexedTask(39, request));
    }

}
