/*
 * Asks the server whether the current account has talk time and hands the answer to a
 * caller-supplied callback on the main thread. initParams must run first to set the request id and
 * callback. sendRequest then builds a JSON body carrying the given token and sends it as a reqData
 * query parameter. onGetHttpResult turns the reply into an int, which BalanceResultRunnable
 * delivers once.
 */
package com.elretor.corp;

import com.elretor.network.conn.NetworkConstants;

import com.elretor.global.IMOApp;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.DeviceInfo;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

class AccountBalanceRequest extends BizHttpTask {
    final VoiceMeetingManager owner;
    /**
     * Read and cleared by BalanceResultRunnable on the main thread; when it is null the result is
     * dropped.
     */
    VoiceMeetingManager.ResultCallback resultCallback;
    private int reqId;

    AccountBalanceRequest(VoiceMeetingManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void initParams(Object... params) {
        // params must be (Integer reqId, ResultCallback callback) in that order; any other types
        // throw ClassCastException.
        reqId = (Integer) params[0];
        resultCallback = (VoiceMeetingManager.ResultCallback) params[1];
        setsBizType("checkAccountBalance");
    }

    @Override
    public void dispose() {
        super.dispose();
        // With the callback cleared here, a result posted after disposal finds no callback and is
        // dropped.
        resultCallback = null;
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
            AppLog.logError("VoiceMeetingManager", "checkAccountBalance,reqData =" + VoiceMeetingManager.hideToken(reqData.toString(), json));
            // If a put throws, gStr stays empty and the request goes out with no reqData.
            gStr = "reqData=" + reqData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.logError("VoiceMeetingManager", "checkAccountBalance,URL =" + ServerConfig.getHasTalkTimeUrl() + "&" + VoiceMeetingManager.hideToken(gStr, json));
        return TaskScheduler.startStringMapTask(ServerConfig.getHasTalkTimeUrl() + "?" + gStr, true, gStr, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer returnCode, Integer errorCode, byte[] body) {
        // Three outcomes: Integer.MIN_VALUE when the HTTP call failed, -1 when the body can't be
        // parsed or has no repId, and otherwise "datas" or -1 if it isn't numeric. For example,
        // the body {"repId":5,"datas":30} yields 30.
        int balance = Integer.MIN_VALUE;
        if (returnCode.intValue() == 0) {
            balance = -1;
            try {
                String strBody = new String(body, "utf-8");
                JSONObject jsonObject = new JSONObject(strBody);
                int repId = jsonObject.getInt("repId");
                balance = jsonObject.optInt("datas", -1);
                AppLog.logError("VoiceMeetingManager", "checkAccountBalance result=" + strBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IMOApp.getInstance().getMainHandler().post(new BalanceResultRunnable(this, balance));
    }
}
