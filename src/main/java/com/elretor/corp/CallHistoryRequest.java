/*
 * Fetches the server's call status for a list of stored channel ids and writes the statuses back
 * through VoiceMeetingManager.applyCallStatusMap. It then fires the manager's callHistoryCallback,
 * which lets the manager clear its in-flight request id. initParams takes (reqId, List of String
 * channel ids), and sendRequest sends them as a JSON array under "channelId". Each path of
 * onGetHttpResult invokes the callback: success, parse failure and HTTP failure.
 */
package com.elretor.corp;

import com.elretor.network.conn.NetworkConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.DeviceInfo;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

class CallHistoryRequest extends BizHttpTask {
    final VoiceMeetingManager owner;
    private int reqId;
    private List channelIds;

    CallHistoryRequest(VoiceMeetingManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void initParams(Object... params) {
        reqId = (Integer) params[0];
        channelIds = (List) params[1];
        setsBizType("getCallHistorys");
    }

    @Override
    public int sendRequest(String json) {
        JSONObject reqData = new JSONObject();
        String gStr = "";
        try {
            reqData.put("uid", com.elretor.network.conn.NetworkConstants.uid);
            reqData.put("cid", com.elretor.network.conn.NetworkConstants.cid);
            reqData.put("token", json);
            reqData.put("reqId", reqId);
            reqData.put("version", ScreenUtils.getVersionName());
            reqData.put("device", "1");
            reqData.put("uniqueId", DeviceInfo.deviceId);
            JSONArray cids = new JSONArray();
            // Each element is cast to String; a non-String element throws ClassCastException,
            // which the JSONException catch does not handle.
            for (String channelId : (List<String>) channelIds) {
                cids.put(channelId);
            }
            reqData.put("channelId", cids);
            AppLog.logError("VoiceMeetingManager", "getCallHistorys,reqData =" + VoiceMeetingManager.hideToken(reqData.toString(), json));
            gStr = "reqData=" + reqData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.logError("VoiceMeetingManager", "getCallHistorys,URL =" + ServerConfig.getCallHistoryUrl() + "&" + VoiceMeetingManager.hideToken(gStr, json));
        return TaskScheduler.startStringMapTask(ServerConfig.getCallHistoryUrl() + "?" + gStr, true, gStr, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer returnCode, Integer errorCode, byte[] body) {
        if (returnCode.intValue() == 0) {
            try {
                HashMap statusMap = new HashMap();
                String strBody = new String(body, "utf-8");
                JSONObject jsonObject = new JSONObject(strBody);
                int replyId = jsonObject.getInt("repId");
                JSONArray datas = jsonObject.getJSONArray("datas");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject item = datas.getJSONObject(i);
                    // Each item is expected to be a one-key object mapping a channel id to a
                    // status. For example, {"ab12":2} gives cid "ab12" and status 2. An empty
                    // object throws and goes to the failure path.
                    String cid = item.keys().next();
                    // A non-numeric value becomes -1, which applyCallStatusMap later stores as -4.
                    int status = item.optInt(cid, -1);
                    statusMap.put(cid, Integer.valueOf(status));
                }

                AppLog.logError("VoiceMeetingManager", "getCallHistorys result=" + strBody);
                owner.applyCallStatusMap(statusMap);
                // Success reports the server's repId, while both failure paths report the local
                // reqId.
                owner.callHistoryCallback.invoke(returnCode, Integer.valueOf(replyId));
            } catch (Exception e) {
                owner.callHistoryCallback.invoke(Integer.valueOf(-1), Integer.valueOf(reqId));
                e.printStackTrace();
            }
        } else {
            owner.callHistoryCallback.invoke(errorCode, Integer.valueOf(reqId));
        }
    }
}
