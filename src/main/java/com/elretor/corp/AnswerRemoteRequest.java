/*
 * Sends the user's answer to a call (the answer type, the other party's uid and the channel id) to
 * the server; the reply is only parsed and logged, with no callback.
 * VoiceMeetingManager.answerRemoteCall creates it and passes (reqId, answer, toUid, channelId) to
 * execute. That reaches initParams before sendRequest builds the JSON body from those fields plus
 * the token argument.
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

class AnswerRemoteRequest extends BizHttpTask {
    final VoiceMeetingManager owner;
    private int reqId;
    private int toUid;
    private int callType;
    private String channelId;

    AnswerRemoteRequest(VoiceMeetingManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void initParams(Object... params) {
        reqId = (Integer) params[0];
        // The second argument is the answer code from answerRemoteCall and is sent as "type". For
        // example, it is 4 when an invite is turned down and 2 when it comes from cancelCall.
        callType = (Integer) params[1];
        toUid = (Integer) params[2];
        channelId = (String) params[3];
        setsBizType("answerRemote");
    }

    @Override
    public int sendRequest(String json) {
        JSONObject reqData = new JSONObject();
        String gStr = "";
        try {
            reqData.put("uid", com.elretor.network.conn.NetworkConstants.uid);
            // Unlike the history and balance requests, this body carries the corp phone number and
            // no cid.
            reqData.put("fromPhone", CorpBizManager.getCorpPhoneNum());
            reqData.put("toUid", toUid);
            reqData.put("type", callType);
            reqData.put("token", json);
            reqData.put("reqId", reqId);
            reqData.put("channelId", channelId);
            reqData.put("version", ScreenUtils.getVersionName());
            reqData.put("device", "1");
            reqData.put("uniqueId", DeviceInfo.deviceId);
            AppLog.logError("VoiceMeetingManager", "answerRemote,reqData =" + VoiceMeetingManager.hideToken(reqData.toString(), json));
            gStr = "reqData=" + reqData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.logError("VoiceMeetingManager", "answerRemote,URL =" + ServerConfig.getUserAnswerUrl() + "&" + VoiceMeetingManager.hideToken(gStr, json));
        return TaskScheduler.startStringMapTask(ServerConfig.getUserAnswerUrl() + "?" + gStr, true, gStr, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer returnCode, Integer errorCode, byte[] body) {
        // A non-zero returnCode is ignored, and a body that fails to parse only prints a stack
        // trace.
        if (returnCode.intValue() == 0) {
            try {
                String strBody = new String(body, "utf-8");
                JSONObject jsonObject = new JSONObject(strBody);
                int replyId = jsonObject.getInt("repId");
                AppLog.logError("VoiceMeetingManager", "answerRemote result=" + strBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
