/*
 * Asks an HTTP service whether the current user and objUid are contacts and reports the answer to
 * an optional listener. Callers set objUid, trace and callback. initParams then fills in the uid
 * and a default trace, sendRequest builds the JSON query and starts the task, and onGetHttpResult
 * parses the reply.
 */
package com.elretor.common.contact;

import android.text.TextUtils;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.util.Map;

import org.json.JSONObject;

public class CheckContactCmd extends BizHttpTask {
    private int uid;
    private String trace;
    private int objUid;

    private ContactCheckListener callback;

    @Override
    public void initParams(Object... params) {
        uid = NetworkConstants.currentUid;
        // The default is applied only here, so a trace set after initParams replaces it.
        if (TextUtils.isEmpty(trace)) {
            trace = "unknow";
        }
    }

    @Override
    public int sendRequest(String token) {
        JSONObject reqData = new JSONObject();
        // If building the JSON fails, this stays empty and the request is still sent with an empty
        // reqData.
        String reqDataString = "";

        try {
            reqData.put("token", token);
            reqData.put("reqId", "" + System.currentTimeMillis());
            reqData.put("uniqueId", ServerConfig.getImei());
            reqData.put("version", ScreenUtils.getVersionName());
            reqData.put("trace", trace);
            reqData.put("uid", uid);
            reqData.put("objUid", objUid);

            reqDataString = reqData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String queryUrl = ServerConfig.getCheckContactorUrl() + "&reqData=" + reqDataString;
        // reqData carries the token, so only the base URL is logged
        AppLog.logError("CheckContactorCmd","URL ="+ServerConfig.getCheckContactorUrl());
        int transId = TaskScheduler.startMapTask(queryUrl, false, (Map) null, getBizType());

        return transId;
    }

    @Override
    public void onGetHttpResult(Integer status, Integer lastIndex, byte[] content) {
        // Any nonzero transport status is reported as onTimeOut.
        if (status == 0) {
            String errMsg = "";
            try {
                String result = new String(content, "UTF-8").trim();
                JSONObject jsonObject = new JSONObject(result);
                int retCode = jsonObject.getInt("retCode");
                // Read before datas, so a later parse error can still pass the server's message to
                // onFail.
                errMsg = jsonObject.optString("errMsg");
                AppLog.logError("CheckContactorCmd","result ="+ result);
                if (retCode == 0) {
                    JSONObject datasObject = jsonObject.getJSONObject("datas");
                    int isContactor = datasObject.getInt("isContactor");

                    if (callback != null) {
                        // Only isContactor 1 means a contact; 0 or any other value gives false.
                        boolean flag = isContactor == 1;
                        callback.onCheck(objUid, flag);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(objUid, retCode, errMsg);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    // Malformed JSON, or a missing retCode, datas or isContactor key, ends here
                    // with result code -1.
                    callback.onFail(objUid, -1, errMsg);
                }
            }
        } else {
            if (callback != null) {
                callback.onTimeOut(objUid);
            }
        }
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void setObjUid(int objUid) {
        this.objUid = objUid;
    }

    public void setCallback(ContactCheckListener callback) {
        this.callback = callback;
    }
}
