/*
 * Posts a ring id with the user ids and token to the server and reports the outcome to
 * manager.readCallback with this task's id. initParams supplies the ring id before sendRequest. On
 * a reply with retCode 0, the ring's local session status is set to 3 before the callback fires.
 */
package com.elretor.module.workmeeting;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback codes: 0 on success, 1 for a missing body, bad JSON or non-zero retCode, and 2 when the
 * transport itself failed.
 */
class RingReadRequest extends BizHttpTask {

    private String ringId;

    final WorkMeetingManager manager;

    RingReadRequest(WorkMeetingManager manager) {
        this.manager = manager;
    }

    /**
     * 初始化Request的参数
     */
    @Override
    public void initParams(Object... params) {
        // Only the first argument is used, converted with toString.
        ringId = params[0].toString();
    }

    /**
     * 发送Request出去
     */
    @Override
    public int sendRequest(String token) {
        int sendSeq = 0;
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("rid", ringId);
            requestObject.put("uid", NetworkConstants.uid);
            requestObject.put("cid", NetworkConstants.cid);
            requestObject.put("reqId", UUID.randomUUID().toString());
            requestObject.put("token",token);

            String sendData = requestObject.toString();
            Map<String, String> map = new HashMap<>();
            map.put("reqData", sendData);
            // sendSeq remains 0 if building the JSON throws, and that 0 is returned.
            sendSeq = TaskScheduler.startMapTask(ServerConfig.getCancelRingUrl(), true, map, getBizType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendSeq;
    }

    /**
     * 获取Request的结果
     */
    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        if (ret == 0) {
            if (data != null) {
                String response = new String(data);
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without retCode makes getInt throw, so it ends in the catch below.
                    int err = json.getInt("retCode");
                    // optString yields an empty string when errMsg is absent.
                    String errMsg = json.optString("errMsg");
                    AppLog.logError("WorkMeetingManager", errMsg);
                    if (err == 0) {
                        // The value returned by setRingSessionStatus is only logged, and the
                        // callback below fires whatever it was.
                        AppLog.logError("WorkMeetingManager", String.valueOf(IMOApp.imoStorage.setRingSessionStatus(ringId, 3)));
                        manager.readCallback.invoke(GetTaskId(), err);
                    } else {
                        // Any non-zero server code is reduced to 1, so the server's own code is
                        // not passed on.
                        manager.readCallback.invoke(GetTaskId(), 1);
                    }
                } catch (Exception e) {
                    // A parse failure reports 1, like an empty body.
                    e.printStackTrace();
                    manager.readCallback.invoke(GetTaskId(), 1);
                }
            } else {
                manager.readCallback.invoke(GetTaskId(), 1);
            }
        } else {
            manager.readCallback.invoke(GetTaskId(), 2);
        }
    }
}
