/*
 * Handles the server reply to an attachment upload on a task. It copies the reply's request id,
 * protocol and error number onto the TaskData and clears the manager's upload entries for the
 * attachment's path. On success it parses the returned task, saves both the attachment and the
 * task locally, and dispatches event 42. Server errors, malformed replies and connection failures
 * end in event 43 with the same TaskData.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.database.ChatDataManager;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskData;
import com.elretor.util.AppLog;
import com.elretor.util.FileStorage;

import org.json.JSONObject;

class AddTaskAttachmentCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskData request;
    AddTaskAttachmentCallback (TeamplusManager manager, TaskData request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "addTaskAttachmentFileMobile= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setReqId(json.getLong("reqId"));
            request.setProtocol(json.getString("protocol"));
            request.setErrNum(errNum);


            // Upload entries are keyed by the path built from the request's key and title. Removal
            // happens before the errNum check, so it runs for both success and error replies.
            // onConnectionFail repeats it for failures that never reach this point.
            String path = FileStorage.getTaskAttachmentPath(request.getKey(), request.getTitle());
            manager.removeUploadTasksByPath(path);

            if (errNum == 0) {
                JSONObject item = json.getJSONObject("datas");
                request.setTemplate(TaskParser.parseTask(item));
                // 保存文件
                ChatDataManager.getInstance().saveTaskAttachment(request.getTitle(), request.getAvatar());
                manager.saveTaskToDb(request.getTemplate());
                manager.dispatchTaskEvent(42, new IndexedTask(42, request));
            } else{

                // Error 1046 still carries a task in datas. It is parsed onto the request so that
                // event 43 listeners can read it, but it is not saved to the database.
                if (errNum == 1046) {
                    JSONObject item = json.getJSONObject("datas");
                    request.setTemplate(TaskParser.parseTask(item));
                }
                manager.dispatchTaskEvent(43, new IndexedTask(43, request));
            }
        } catch(Exception e) {
            // Missing keys or bad JSON are routed through onConnectionFail, so the upload entry is
            // cleared and event 43 fires. Setters that already ran keep their values.
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        String path = FileStorage.getTaskAttachmentPath(request.getKey(), request.getTitle());
        manager.removeUploadTasksByPath(path);
        manager.dispatchTaskEvent(43, new IndexedTask(43, request));
    }
}
