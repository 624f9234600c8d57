/*
 * Tells the server to create a call notice for a channel, addressed to one uid and sent from the
 * corp phone number after it passes through VoiceSdkManager.stripCountryCode.
 * VoiceMeetingManager.createNotice starts it with (reqId, toUid, channelId) for each incoming
 * invite it processes. The response is parsed and logged only, with no callback or stored state.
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

class NoticeCreateRequest extends BizHttpTask {
    final VoiceMeetingManager owner;
    private int reqId;
    private String channelId;
    private int toUid;

    NoticeCreateRequest(VoiceMeetingManager owner) {
        this.owner = owner;
    }

    @Override
    public void initParams(Object... params) {
        reqId = (Integer) params[0];
        // The param order here is (reqId, toUid, channelId), with no answer code, unlike
        // AnswerRemoteRequest.
        toUid = (Integer) params[1];
        channelId = (String) params[2];
        setsBizType("noticeCreate");
    }

    @Override
    public int sendRequest(String json) {
        JSONObject reqData = new JSONObject();
        String gStr = "";
        try {
            reqData.put("uid", com.elretor.network.conn.NetworkConstants.uid);
            // Only this request passes the phone through stripCountryCode; AnswerRemoteRequest
            // sends it as returned by CorpBizManager.
            reqData.put("fromPhone", VoiceSdkManager.stripCountryCode(CorpBizManager.getCorpPhoneNum()));
            reqData.put("token", json);
            reqData.put("reqId", reqId);
            reqData.put("channelId", channelId);
            reqData.put("toUid", toUid);
            reqData.put("version", ScreenUtils.getVersionName());
            reqData.put("device", "1");
            reqData.put("uniqueId", DeviceInfo.deviceId);
            AppLog.logError("VoiceMeetingManager", "noticeCreate,reqData =" + VoiceMeetingManager.hideToken(reqData.toString(), json));
            gStr = "reqData=" + reqData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.logError("VoiceMeetingManager", "noticeCreate,URL =" + ServerConfig.getNoticeCreatorUrl() + "&" + VoiceMeetingManager.hideToken(gStr, json));
        return TaskScheduler.startStringMapTask(ServerConfig.getNoticeCreatorUrl() + "?" + gStr, true, gStr, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer returnCode, Integer errorCode, byte[] body) {
        // HTTP and parse failures are ignored apart from a printed stack trace, so callers of
        // createNotice learn nothing about the outcome.
        if (returnCode.intValue() == 0) {
            try {
                String strBody = new String(body, "utf-8");
                JSONObject jsonObject = new JSONObject(strBody);
                int replyId = jsonObject.getInt("repId");
                AppLog.logError("VoiceMeetingManager", "noticeCreate result=" + strBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
