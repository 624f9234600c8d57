/*
 * Sends a change of a work meeting's status for the current user and reports the server's answer.
 * initParams must run first with four arguments in order: ring id, status, remark and type.
 * sendRequest posts them under reqData. onGetHttpResult reduces the reply to a single code passed
 * to manager.ringUsersCallback with this task's id.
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

import org.json.JSONObject;

/**
 * Description : 工作会议状态改变的Request
 */
class MeetingStatusRequest extends BizHttpTask {

    private String ringId;

    private int status;

    private String remark;

    private String type;

    final WorkMeetingManager manager;

    MeetingStatusRequest(WorkMeetingManager manager) {
        this.manager = manager;
    }

    /**
     * 初始化Request的参数
     */
    @Override
    public void initParams(Object... params) {
        // Casts are unchecked until run: a non-String id, remark or type, or a null or non-Integer
        // status, throws here.
        ringId = (String) params[0];
        status = (int) params[1];
        remark = (String) params[2];
        type=(String)params[3];
    }

    /**
     * 发送Request出去
     */
    @Override
    public int sendRequest(String token) {
        int uniseq = 0;
        try {
            JSONObject json = new JSONObject();
            json.put("rid", ringId);
            json.put("uid", NetworkConstants.uid);
            json.put("status", status);
            // The remark is sent only for status 3; for other statuses it is dropped even if
            // given.
            if (status == 3) {
                json.put("remark", remark);
            }
            json.put("token",token);
            json.put("reqId", UUID.randomUUID().toString());
            json.put("type",type);
            Map<String, String> map = new HashMap<>();
            map.put("reqData", json.toString());
            // The return value is the scheduler's id, or 0 if building the request failed.
            uniseq = TaskScheduler.startMapTask(ServerConfig.getResponseRingUrl(), true, map, getBizType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniseq;
    }

    /**
     * 获取Request的结果
     */
    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        if (status != 4) { //状态为4时不回调结果
            AppLog.logError("WorkMeetingManager", "responseRing,ret=" + ret + ", errorCode=" + errorCode);
            // Only a transport result of 0 with a parseable body can yield the server's retCode. A
            // missing body, a missing retCode key, an exception or a failed transport all report
            // 1, so a caller cannot tell these apart from a server retCode of 1.
            if (ret == 0) {
                if (data != null) {
                    try {
                        AppLog.logError("WorkMeetingManager", "responseRing, data=" + new String(data, "UTF-8"));
                        JSONObject responseObject = new JSONObject(new String(data));
                        if (responseObject.has("retCode")) {
                            int code = responseObject.getInt("retCode");
                            // For example, a reply of retCode 0 reports (taskId, 0), and retCode 5
                            // reports (taskId, 5).
                            manager.ringUsersCallback.invoke(GetTaskId(), code);
                        } else {
                            manager.ringUsersCallback.invoke(GetTaskId(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.ringUsersCallback.invoke(GetTaskId(), 1);
                    }

                } else {
                    manager.ringUsersCallback.invoke(GetTaskId(), 1);
                }
            } else {
                manager.ringUsersCallback.invoke(GetTaskId(), 1);
            }
        }

    }
}
