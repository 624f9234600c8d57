/*
 * HTTP callback for the hurry-up request on one task. It copies errNum and reqId into the
 * TaskSnapshot given at construction and reports to TeamplusManager with event 6 on success or 7
 * otherwise. Parse errors and connection failures also produce event 7.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class HurryUpTaskCallback implements HttpResultListener {

    final TeamplusManager controller;

    final TaskSnapshot task;

    final String taskId;

    HurryUpTaskCallback(TeamplusManager teamplusManager, TaskSnapshot taskSnapshot, String taskId) {
        super();
        controller = teamplusManager;
        task = taskSnapshot;
        this.taskId = taskId;
    }

    @Override
    public void onResponse(HttpResponseBuffer obj) {
        try {
            String str = obj.getBodyText().trim();

            AppLog.logError("TeamplusManager", "hurryUpTask= " + str);
            JSONObject json = new JSONObject(str);
            int errorNumber = json.getInt("errNum");
            TaskSnapshot taskSnapshot = task;
            taskSnapshot.setStatus(errorNumber);
            taskSnapshot.setTimestamp(json.getLong("reqId"));
            if (errorNumber == 0) {
                // The reply carries no task body, so the snapshot's template is a fresh Task that
                // holds only the id this callback was built with.
                Task t = new Task();
                t.setTaskId(taskId);
                taskSnapshot.setTemplate(t);
                controller.dispatchTaskResponse(6, taskSnapshot);
            } else {
                controller.dispatchTaskResponse(7, taskSnapshot);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions fall back to event 7, and the status and timestamp may already have been
            // written to the snapshot.
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int code1, int errorCode) {
        controller.dispatchTaskResponse(7, task);
    }

}
