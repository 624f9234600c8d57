/*
 * HTTP callback for a request that changes a task's look permission. It writes reqId and errNum
 * into the given TaskSnapshot. On success it parses the returned datas object into a Task that
 * becomes the snapshot's template and reports event 8; a non-zero errNum, any parse error or a
 * connection failure reports event 9.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.task.Task;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class SetTaskLookAuthCallback implements HttpResultListener {

    final TeamplusManager controller;

    final TaskSnapshot task;

    SetTaskLookAuthCallback(TeamplusManager teamplusManager, TaskSnapshot taskSnapshot) {
        super();
        controller = teamplusManager;
        task = taskSnapshot;
    }

    @Override
    public void onResponse(HttpResponseBuffer obj) {
        try {

            String str = obj.getBodyText().trim();
            AppLog.logError("TeamplusManager", "setTaskLookAuth= " + str);
            JSONObject json = new JSONObject(str);
            int errNum = json.getInt("errNum");
            TaskSnapshot taskSnapshot = task;
            // Timestamp and status are written before the branch, so event 9 for a server error
            // still carries them.
            taskSnapshot.setTimestamp(json.getLong("reqId"));
            taskSnapshot.setStatus(errNum);

            if (errNum == 0) {
                json = json.getJSONObject("datas");
                // The full task comes back under datas, so receivers of event 8 get the task as
                // TaskParser built it from the reply.
                Task template = TaskParser.parseTask(json);
                taskSnapshot.setTemplate(template);
                controller.dispatchTaskResponse(8, taskSnapshot);
            } else {
                controller.dispatchTaskResponse(9, taskSnapshot);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing datas object or an exception from TaskParser also ends as event 9,
            // possibly after status and timestamp were set.
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int code1, int errorCode) {
        controller.dispatchTaskResponse(9, task);
    }

}
