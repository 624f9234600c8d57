/*
 * Asks the server to act on a ring through the recall URL and, on success, rewrites the stored
 * chat message that carried it. The constructor fixes the message's JSON, the table selector
 * opType, the session id, the message time and an optional listener. initParams sets the ring id
 * before sendRequest posts it. onGetHttpResult marks a status of 1 in the JSON through
 * FileUtils.updateJsonStatus, saves it back and reports onRecall, onFail or onTimeOut to the
 * listener.
 */
package com.elretor.module.workmeeting;

import com.elretor.database.ChatDataManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.FileUtils;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : recall a ring message
 */
class SyncRingRequest extends BizHttpTask {

    private String ringId;

    final WorkMeetingManager manager;

    /**
     * The message JSON as stored; listeners always receive this original string, never the updated
     * one.
     */
    final String json;

    /**
     * Chooses the table to update: 1 user messages, 2 group messages, 3 session messages.
     */
    final int opType;

    final int sessionId;

    final long time;

    final RingCallListener callback;


    SyncRingRequest(WorkMeetingManager manager, String json, int opType, int sessionId, long time, RingCallListener callback) {
        this.manager = manager;
        this.json = json;
        this.opType = opType;
        this.sessionId = sessionId;
        this.time = time;
        this.callback = callback;
    }

    /**
     * 初始化Request的参数
     */
    @Override
    public void initParams(Object... params) {
        // Only the first argument, the ring id, is used, converted with toString.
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
            // Returns the scheduler's id, or 0 if building the request failed.
            sendSeq = TaskScheduler.startMapTask(ServerConfig.getRecallRingUrl(), true, map, getBizType());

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
            try{
                // A null body makes new String throw, which the outer catch reports as a timeout.
                String response = new String(data);
                JSONObject json = new JSONObject(response);
                int err =json.getInt("retCode");
                if(err == 0) {
                    JSONObject syncJson = null;
                    try {
                        // If the stored JSON cannot be parsed, syncJson stays null and the table
                        // is not updated. onRecall still fires below.
                        syncJson = new JSONObject(this.json);
                        syncJson = FileUtils.updateJsonStatus(syncJson, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != syncJson){
                        if(opType == 2){
                            // updateUserMessage takes the JSON before the time, unlike the group
                            // and session updates.
                            ChatDataManager.getInstance().updateGroupMessage(sessionId,time,syncJson.toString());
                        }else if(opType==3){
                            ChatDataManager.getInstance().updateSessionMessage(sessionId,time,syncJson.toString());
                        }else if(opType == 1){
                            ChatDataManager.getInstance().updateUserMessage(sessionId,syncJson.toString(),time);
                        }
                    }
                    if (null != callback){
                        // onRecall fires for any opType, even one outside 1 to 3 that updated no
                        // table.
                        callback.onRecall(ringId, time, sessionId, opType, this.json);
                    }
                }else{
                    if (null != callback){
                        // A non-zero server code is passed to onFail unchanged, unlike the other
                        // requests in this package.
                        callback.onFail(ringId, time, sessionId, opType, this.json,err);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if (null != callback){
                    // Parse errors and other exceptions are reported as a timeout, the same as a
                    // failed transport.
                    callback.onTimeOut(ringId, time, sessionId, opType, this.json);
                }
            }
        } else {
            if (null != callback){
                callback.onTimeOut(ringId, time, sessionId, opType, this.json);
            }
        }
    }
}
