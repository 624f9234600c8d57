package com.elretor.module.transaction;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the business-center figures (execution score, notices, tasks, approvals) of the current
 * user. A reply with retCode 0 is kept under "mastery_data_key" so the dashboard can show it at
 * once next time, and is handed to the dashboard as message 0 (JSON text); a failure sends
 * message 1. Either way the dashboard may request again.
 */
class LoadDataTask extends BizHttpTask {

    static final String CACHE_KEY = "mastery_data_key";

    final TransActionActivity activity;

    LoadDataTask(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initParams(Object... params) {
    }

    @Override
    public int sendRequest(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", "" + NetworkConstants.uid);
            json.put("cid", "" + NetworkConstants.cid);
            json.put("reqId", "" + IdGenerator.nextCounter());
            json.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ServerConfig.getWorkCenterDataUrl() + "&reqData=" + json.toString();
        return TaskScheduler.startMapTask(url, false, (Map) null, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer errNum, Integer taskId, byte[] data) {
        activity.requested = false;
        String response = null;
        if (errNum == 0 && data != null) {
            try {
                response = new String(data, "UTF-8");
                JSONObject json = new JSONObject(response);
                if (json.optInt("retCode", -1) == 0) {
                    IMOApp.getInstance().getWorkBenchManager().putCache(CACHE_KEY, response);
                }
            } catch (Exception e) {
                AppLog.logError("LoadDataTask", "bad business-center reply: " + e);
                response = null;
            }
        }
        if (response != null) {
            activity.getMyUIHandler().obtainMessage(0, response).sendToTarget();
        } else {
            activity.getMyUIHandler().obtainMessage(1).sendToTarget();
        }
    }
}
