/*
 * Sends a list of uid/phone pairs for a channel to the server, then reports (result, reqId, phone
 * list, expiry) through VoiceMeetingManager.verifyCallback. verifyAndNotifyUsers starts it with
 * (reqId, channelId, uid list, phone list), and the two lists are paired by index. Every branch of
 * onGetHttpResult invokes the callback. When the server supplies nothing else, it fills in the
 * local id, an empty list and an expiry of 60.
 */
package com.elretor.corp;

import com.elretor.network.conn.NetworkConstants;

import com.elretor.global.IMOApp;
import com.elretor.network.codec.StringCodec;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.DeviceInfo;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VerifyAndNotifyRequest extends BizHttpTask {
    final VoiceMeetingManager owner;
    final int requestId;
    private int reqId;
    /**
     * Holds Integer uids. phoneList must have at least as many entries, because the loop reads
     * phoneList.get(i) for each uid index.
     */
    private List uidList;
    private String channelId;
    private List phoneList;

    VerifyAndNotifyRequest(VoiceMeetingManager owner, int requestId) {
        super();
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void initParams(Object... params) {
        reqId = (Integer) params[0];
        channelId = (String) params[1];
        uidList = (List) params[2];
        phoneList = (List) params[3];
        setsBizType("veriftAndNoticeIMOUser");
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
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < uidList.size(); i++) {
                JSONObject uidPhonePair = new JSONObject();
                Integer uid = (Integer) uidList.get(i);
                // a uid of 0 is sent as an empty string
                Object uidValue = uid;
                if (uid.intValue() == 0)
                    uidValue = "";
                uidPhonePair.put("uid", uidValue);
                uidPhonePair.put("phone", phoneList.get(i));
                jsonArray.put(uidPhonePair);
            }

            reqData.put("list", jsonArray);
            reqData.put("version", ScreenUtils.getVersionName());
            // The creator's phone comes from the user record for the current uid and is run
            // through StringCodec.escapeNonAscii before sending.
            reqData.put("creatorPhone", StringCodec.escapeNonAscii(IMOApp.getInstance().getUserManager().getUser(com.elretor.network.conn.NetworkConstants.uid).getPhone()));
            reqData.put("device", "1");
            reqData.put("uniqueId", DeviceInfo.deviceId);
            reqData.put("channelId", channelId);
            AppLog.logError("VoiceMeetingManager", "veriftAndNoticeIMOUser,reqData =" + VoiceMeetingManager.hideToken(reqData.toString(), json));
            gStr = "reqData=" + reqData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.logError("VoiceMeetingManager", "veriftAndNoticeIMOUser,URL =" + ServerConfig.getVerifyUserUrl() + "&" + VoiceMeetingManager.hideToken(gStr, json));
        return TaskScheduler.startStringMapTask(ServerConfig.getVerifyUserUrl() + "?" + gStr, true, gStr, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer returnCode, Integer errorCode, byte[] body) {
        // Starts as the local id and is replaced by the server's repId once parsed, so a later
        // failure still reports whichever id was known.
        int act = requestId;
        // phone number list
        List dataList = new ArrayList();
        // expiredTime
        int ext = 60;

        if (returnCode.intValue() == 0) {
            try {
                String strBody = new String(body, "utf-8");
                AppLog.logError("VoiceMeetingManager", "veriftAndNoticeIMOUser" + strBody);
                JSONObject jsonObject = new JSONObject(strBody);
                act = jsonObject.getInt("repId");
                // The callback's result is the server's errCode field rather than the HTTP
                // returnCode, so a delivered reply can still carry a non-zero result.
                Integer result = jsonObject.getInt("errCode");

                // Without "datas" the callback gets the empty list and the default 60.
                if (jsonObject.has("datas")) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    JSONArray datalist = datas.getJSONArray("psth_phones");
                    ext = datas.getInt("expiredtime");

                    for (int i = 0; i < datalist.length(); i++) {
                        dataList.add(datalist.getString(i));
                    }
                }

                owner.verifyCallback.invoke(result, Integer.valueOf(act), dataList, Integer.valueOf(ext));
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error reports -1, and dataList may already hold the phones read before
                // the error.
                owner.verifyCallback.invoke(Integer.valueOf(-1), Integer.valueOf(act), dataList, Integer.valueOf(ext));
            }
        } else {
            owner.verifyCallback.invoke(errorCode, Integer.valueOf(act), dataList, Integer.valueOf(ext));
        }
    }
}
