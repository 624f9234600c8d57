/*
 * Sends the current user's phone number, network kind and the ServerConfig.getImei value to the
 * uploaded-contacts URL as one JSON query parameter, then reads retCode from the reply. The
 * activity supplies the number and network kind, and fetchPossibleKnown builds a new task for each
 * request.
 */
package com.elretor.module.personal;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP请求任务类
 */
class ContactRequestTask extends BizHttpTask {
    final SearchPossibleKnownPersonActivity activity;

    ContactRequestTask(SearchPossibleKnownPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initParams(Object... arg0) {

    }

    @Override
    public int sendRequest(String token) {
        String reqData = "";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("reqId", "" + System.currentTimeMillis());
            jsonObj.put("cid", NetworkConstants.currentCid);
            jsonObj.put("uid", NetworkConstants.currentUid);
            jsonObj.put("token", token);
            jsonObj.put("number", this.activity.getPhoneNumber());
            jsonObj.put("uniqueId", ServerConfig.getImei());
            jsonObj.put("netEnv", this.activity.getNetEnv());
            // If building the JSON throws, reqData stays empty and the URL built below ends with a
            // bare '&'.
            reqData = "reqData=" + jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String baseUrl = ServerConfig.getUploadedContactorsUrl();
        String url = baseUrl + "&" + reqData;
        // 请求参数含有token，日志中只记录基础地址
        AppLog.logError("SearchPossibleKnownPersonActivity", "requestContact,URL =" + baseUrl);
        // The request is handed to TaskScheduler with this task's biz type, and its return value
        // is passed straight back to the caller.
        return TaskScheduler.startMapTask(url, false, (Map) null, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer errCode, Integer bizType, byte[] data) {
        // Only errCode 0 is parsed. The body is decoded as UTF-8 and read as a JSON object with an
        // integer retCode, and a malformed body only prints the exception.
        if (errCode == 0) {
            try {
                String result = new String(data, "UTF-8");
                new JSONObject(result).getInt("retCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
