/*
 * Requests a per-channel key from the server and reports (result, reqId, key, channelId) through
 * VoiceMeetingManager.dynamicKeyCallback. requestDynamicKey creates it with the same id it passes
 * as reqId, so requestId and reqId hold one value when built that way. The reply's "datas" object
 * must contain "dingKey" and "channelId". On success the callback receives returnCode and the
 * server's repId; otherwise it receives an error code and empty strings.
 */
package com.elretor.corp;

import com.elretor.network.conn.NetworkConstants;

import org.json.JSONException;
import org.json.JSONObject;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.DeviceInfo;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

class DynamicKeyRequest extends BizHttpTask {
    final VoiceMeetingManager owner;
    /**
     * Kept from construction so that the parse-failure path can still name the request.
     */
    final int requestId;
    private int reqId;
    private String channelId;

    DynamicKeyRequest(VoiceMeetingManager owner, int requestId) {
        super();
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void initParams(Object... params) {
        reqId = (Integer) params[0];
        // params must be (Integer reqId, String channelId) in that order.
        channelId = (String) params[1];
        setsBizType("getDynamicKey");
    }

    @Override
    public int sendRequest(String json) {
        JSONObject reqData = new JSONObject();
        String gStr = "";
        try {
            reqData.put("uid", com.elretor.network.conn.NetworkConstants.uid);
            reqData.put("token", json);
            reqData.put("reqId", reqId);
            reqData.put("channelId", channelId);
            reqData.put("version", ScreenUtils.getVersionName());
            reqData.put("device", "1");
            reqData.put("uniqueId", DeviceInfo.deviceId);
            AppLog.logError("VoiceMeetingManager", "getDynamicKey,reqData =" + VoiceMeetingManager.hideToken(reqData.toString(), json));
            gStr = "reqData=" + reqData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.logError("VoiceMeetingManager", "getDynamicKey,URL =" + ServerConfig.getDynamicKeyUrl() + "&" + VoiceMeetingManager.hideToken(gStr, json));
        return TaskScheduler.startStringMapTask(ServerConfig.getDynamicKeyUrl() + "?" + gStr, true, gStr, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer returnCode, Integer errorCode, byte[] body) {
        if (returnCode.intValue() == 0) {
            try {
                String strBody = new String(body, "utf-8");
                JSONObject jsonObject = new JSONObject(strBody);
                int replyId = jsonObject.getInt("repId");
                JSONObject datas = jsonObject.getJSONObject("datas");
                // getString throws if either key is missing, which sends the callback -1 with an
                // empty key and channel.
                String dynamicKey = datas.getString("dingKey");
                String cid = datas.getString("channelId");
                AppLog.logError("VoiceMeetingManager", "getDynamicKey result=" + strBody);
                // returnCode is 0 on this path, so listeners see 0 as the success result.
                owner.dynamicKeyCallback.invoke(returnCode, Integer.valueOf(replyId), dynamicKey, cid);
            } catch (Exception e) {
                owner.dynamicKeyCallback.invoke(Integer.valueOf(-1), Integer.valueOf(requestId), "", "");
                e.printStackTrace();
            }
        } else {
            // On HTTP failure the callback gets errorCode as its result.
            owner.dynamicKeyCallback.invoke(errorCode, Integer.valueOf(reqId), "", "");
        }
    }
}
