/*
 * Handles the server reply to creating a chat for a task. On success the returned multiChatId and
 * taskId are stored on the TaskProgress as its level and title. The locally stored task with that
 * id, if there is one, gets the chat id as its progress type and is saved, and event 40 is
 * dispatched. Server errors and exceptions dispatch 41.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.database.ChatDataManager;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskProgress;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class CreateTaskChatCallback implements HttpResultListener {
    TeamplusManager manager;
    TaskProgress request;
    CreateTaskChatCallback (TeamplusManager manager, TaskProgress request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            AppLog.logError("TeamplusManager", "createTaskChat= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setReqId(json.getLong("reqId"));
            request.setProtocol(json.getString("protocol"));
            request.setErrNum(errNum);

            if (errNum == 0) {
                JSONObject item = json.getJSONObject("datas");
                // Level and title hold the chat id and task id here. The lookup below reads the id
                // back through getTitle.
                request.setLevel(item.getInt("multiChatId"));
                request.setTitle(item.getString("taskId"));

                Task task = ChatDataManager.getInstance().getTaskById(request.getTitle());
                // If the task is not in the local store, the update is skipped, but the event
                // still reports success.
                if (task != null) {
                    task.setProgressType(request.getLevel());
                    ChatDataManager.getInstance().saveTask(task);
                }

                manager.dispatchTaskEvent(40, new IndexedTask(40, request));
            } else{
                manager.dispatchTaskEvent(41, new IndexedTask(41, request));
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Setters that ran before the exception keep their values when event 41 is sent.
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskEvent(41, new IndexedTask(41, request));
    }

}
