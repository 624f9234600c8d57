/*
 * Handles a reply with a page of tasks for a requested task type. The reply's task array is parsed
 * onto the PagedTaskList and, when taskType maps to a local list type, saved to the local store.
 * Event 34 then reports success, and 35 reports errors or exceptions. updateMode only decides
 * whether the local list type is switched before saving.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.database.ChatDataManager;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.PagedTaskList;
import com.elretor.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

class GetMyTaskListCallback implements HttpResultListener {
    TeamplusManager manager;
    PagedTaskList request;
    /**
     * Only 5 and 6 are persisted locally. Other values are parsed and dispatched but never saved.
     */
    int taskType;
    /**
     * The value 1 switches the stored list type before saving. Any other value saves without
     * touching the list type.
     */
    int updateMode;
    GetMyTaskListCallback (TeamplusManager manager, PagedTaskList request, int taskType, int updateMode) {
        this.manager = manager;
        this.request = request;
        this.taskType = taskType;
        this.updateMode = updateMode;
    }

    @Override
    public void onResponse(HttpResponseBuffer resp) {
        try {
            String body = resp.getBodyText().trim();
            // Unlike the other callbacks, this one does not read reqId from the reply. The id
            // already on the request is logged and kept.
            AppLog.logDebug("TeamplusManager", " getMyTaskInfoList client reqId="+request.getReqId());
            AppLog.logError("TeamplusManager", "getMyTaskInfoList= "+body);
            JSONObject json = new JSONObject(body);
            int errNum = json.getInt("errNum");
            request.setProtocol(json.getString("protocol"));
            request.setErrNum(errNum);

            // maps the requested task type to the locally stored list type
            int taskListType = -1;
            // Example: taskType 5 gives list type 0, 6 gives 1, and 7 stays -1, which skips saving
            // in both branches.
            if (taskType == 5) {
                taskListType = 0;
            } else if (taskType == 6) {
                taskListType = 1;
            }

            if (errNum == 0) {
                JSONArray array = json.getJSONArray("datas");
                request.setItems(TaskParser.parseTasks(array));
                if (updateMode == 1) {
                    if (taskListType != -1) {
                        // The list type is set on the shared ChatDataManager first, then the list
                        // is saved.
                        ChatDataManager.getInstance().setListType(taskListType);
                        ChatDataManager.getInstance().saveTaskList(request.getItems());
                    }
                } else {
                    if (taskListType != -1)
                        ChatDataManager.getInstance().saveTaskList(request.getItems());
                }

                manager.dispatchTaskEvent(34, new IndexedTask(34, request));
            } else {
                // Errors dispatch 35 without saving, so the locally stored list is left as it was.
                manager.dispatchTaskEvent(35, new IndexedTask(35, request));
            }
        } catch(Exception e) {
            e.printStackTrace();
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int receivedtype, int sendRetryCount) {
        manager.dispatchTaskEvent(35, new IndexedTask(35, request));
    }

}
