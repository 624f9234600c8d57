/*
 * Handles the server reply to deleting a task attachment. On errNum 0 the returned task replaces
 * the local copy through saveTaskToDb and event 44 is dispatched; otherwise event 45 is
 * dispatched. Request id, protocol and errNum are set on the TaskResult first, so both events
 * carry them.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskResult;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class DeleteTaskAttachmentCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskResult request;
    DeleteTaskAttachmentCallback (TeamplusManager manager, TaskResult request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "deleteTaskAttachmentFileMobile= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setReqId(json.getLong("reqId"));
            request.setProtocol(json.getString("protocol"));
            request.setErrNum(errNum);


            // 刷新本地模板
            if (errNum == 0) {
                JSONObject item = json.getJSONObject("datas");
                // The parsed task is stored on the request before saving, so listeners of event 44
                // see the same object that was written.
                request.setTemplate(TaskParser.parseTask(item));

                manager.saveTaskToDb(request.getTemplate());
                manager.dispatchTaskEvent(44, new IndexedTask(44, request));
            } else{
                manager.dispatchTaskEvent(45, new IndexedTask(45, request));
            }
        } catch(Exception e) {
            e.printStackTrace();
            // A JSON error, such as a missing datas object on success, reaches onConnectionFail
            // and dispatches 45.
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskEvent(45, new IndexedTask(45, request));
    }

}
