/*
 * Sends a new session status for a work ring and reports the server's retCode to
 * manager.ringResultCallback with this task's id. initParams must be called first with the ring id
 * as a String and the status as an Integer. On retCode 0 the ring's local session status is set in
 * ChatDataManager before the callback.
 */
package com.elretor.module.workmeeting;

import com.elretor.database.ChatDataManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Description : 更新工作会议会话状态的request
 */
class UpdateRingRequest extends BizHttpTask {

    private String ringId;

    private int sessionStatus;

    final WorkMeetingManager manager;

    UpdateRingRequest(WorkMeetingManager manager) {
        this.manager = manager;
    }

    /**
     * 初始化Request的参数
     */
    @Override
    public void initParams(Object... params) {
        // A wrong argument type, or a null status, throws here during unboxing or the cast.
        ringId = (String) params[0];
        sessionStatus = (int) params[1];
    }

    /**
     * 发送Request出去
     */
    @Override
    public int sendRequest(String token) {
        int uqid = 0;
        try {
            JSONObject json = new JSONObject();
            json.put("rid", ringId);
            json.put("uid", NetworkConstants.uid);
            json.put("cid", NetworkConstants.cid);
            json.put("sessionStatus", sessionStatus);
            json.put("token",token);
            json.put("reqId", UUID.randomUUID().toString());
            Map<String, String> map = new HashMap<>();
            map.put("reqData", json.toString());
            // uqid stays 0 when building the request throws, and 0 is returned.
            uqid = TaskScheduler.startMapTask(ServerConfig.getUpdateRingUrl(), true, map, getBizType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uqid;
    }

    /**
     * 获取Request的结果
     */
    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {

        AppLog.logError("WorkMeetingManager", "updateRing,ret=" + ret + ", errorCode=" + errorCode);
        if (ret == 0) {
            if (data != null) {
                try {
                    // The body is decoded as UTF-8 only for the log; the parse below uses the
                    // platform default charset.
                    AppLog.logError("WorkMeetingManager", "getUpdateWorkRingUrl, data=" + new String(data, "UTF-8"));
                    JSONObject responseObject = new JSONObject(new String(data));
                    if (responseObject.has("retCode")) {
                        // The local session status becomes 1 only when retCode is 0.
                        int code = responseObject.getInt("retCode");
                        if (code == 0) {
                            // The local value written is 1 whatever sessionStatus was sent; for
                            // example, sending 3 and getting retCode 0 still stores 1.
                            ChatDataManager.getInstance().setRingSessionStatus(ringId, 1);
                        }
                        // If retCode is not an int, getInt throws before the row is
                        // updated, and the catch reports 1.
                        manager.ringResultCallback.invoke(GetTaskId(), code);
                    } else {
                        // A missing retCode, a missing body, an exception and a failed transport
                        // all report 1, which cannot be told apart from a server retCode of 1.
                        manager.ringResultCallback.invoke(GetTaskId(), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    manager.ringResultCallback.invoke(GetTaskId(), 1);
                }

            } else {
                manager.ringResultCallback.invoke(GetTaskId(), 1);
            }
        } else {
            manager.ringResultCallback.invoke(GetTaskId(), 1);
        }
    }
}
