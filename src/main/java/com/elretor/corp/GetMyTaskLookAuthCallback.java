/*
 * HTTP callback that parses the taskAuth query reply into the shared TaskCounter. It fills the
 * counter's request id, status and protocol, and on success also its count from datas.taskAuth.
 * TeamplusManager then receives event 30 on success, or 31 for a non-zero errNum, an unparsable
 * body or a connection failure.
 */
package com.elretor.corp;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskCounter;
import com.elretor.util.AppLog;

import org.json.JSONObject;

class GetMyTaskLookAuthCallback implements HttpResultListener {

    final TeamplusManager controller;
    final TaskCounter request;

    GetMyTaskLookAuthCallback(TeamplusManager teamplusManager, TaskCounter counter) {
        controller = teamplusManager;
        request = counter;
    }

    @Override
    public void onResponse(HttpResponseBuffer obj) {
        try {
            String str = obj.getBodyText().trim();

            AppLog.logError("TeamplusManager", "getMyTaskLookAuth= " + str);
            JSONObject json = new JSONObject(str);
            int errNum = json.getInt("errNum");
            // These setters run before the errNum check, so receivers of event 31 after a server
            // error still see the server's status and request id.
            request.setTimestamp(json.getLong("reqId"));
            request.setStatus(errNum);
            request.setDescription(json.getString("protocol"));
            if (errNum == 0) {
                json = json.getJSONObject("datas");
                request.setCount(json.getInt("taskAuth"));
                controller.dispatchTaskEvent(30, new IndexedTask(
                        30, request));
            } else {
                controller.dispatchTaskEvent(31, new IndexedTask(
                        31, request));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing key, takes the same path as a lost connection.
            // The counter may already be partly filled at that point.
            onConnectionFail(-1, -1);
        }
    }

    @Override
    public void onConnectionFail(int code1, int errorCode) {
        controller.dispatchTaskEvent(31, new IndexedTask(
                31, request));

    }
}
