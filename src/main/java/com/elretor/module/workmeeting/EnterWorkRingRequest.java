/*
 * Builds and sends the request that enters a work ring, and logs the reply. The caller first gives
 * the ring id through initParams, then sendRequest posts it with the user and company ids and the
 * token under the single form field reqData. The reply is only written to the log: no callback on
 * the manager is invoked, so nothing learns whether entering succeeded.
 */
package com.elretor.module.workmeeting;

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
 * Description : 进入工作会议
 */
class EnterWorkRingRequest extends BizHttpTask {

    private String ringId;

    private int type;

    final WorkMeetingManager manager;

    EnterWorkRingRequest(WorkMeetingManager manager) {
        this.manager = manager;
    }

    /**
     * 初始化Request的参数
     */
    @Override
    public void initParams(Object... params) {
        // Only the first argument is read, through toString, so any object type works; an empty
        // array or a null first element throws.
        ringId = params[0].toString();
    }

    /**
     * 发送Request出去
     */
    @Override
    public int sendRequest(String token) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("reqId", UUID.randomUUID().toString());
            requestObject.put("cid", NetworkConstants.cid);
            requestObject.put("uid", NetworkConstants.uid);
            requestObject.put("rid", ringId);
            requestObject.put("type", type);
            requestObject.put("token",token);

            Map<String, String> map = new HashMap<>();
            map.put("reqData", requestObject.toString());
            // Returns the scheduler's task id. If building the JSON fails, execution reaches the
            // return 0 below.
            return TaskScheduler.startMapTask(ServerConfig.getRingSendMsgUrl(), true, map, getBizType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取Request的结果
     */
    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        AppLog.logError("WorkMeetingManager", "enterWorkring: ret = " + ret + ", errorCode = " + errorCode);
        // The body is logged only when the transport result is 0 and a body came back.
        if (ret == 0) {
            if (data != null) {
                AppLog.logError("WorkMeetingManager", "enterWorkring: " + new String(data));
            }
        }
    }
}
