package com.elretor.corp;

import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges points for a gift on the score service (the same service and request shape as
 * GroupScoreTask: a reqData JSON with the token) and reports (taskId, retCode) through the
 * manager's evt_OnScoreExchange. The service path is the score login URL with the action
 * "exchange".
 */
class ScoreExchangeTask extends BizHttpTask {
    private int uid;
    private int cid;
    private String giftId;
    private String name;
    private String phone;
    private String address;

    final GroupScoreBizManager manager;

    ScoreExchangeTask(GroupScoreBizManager manager) {
        this.manager = manager;
    }

    /** (Integer uid, Integer cid, String giftId, String name, String phone, String address) */
    @Override
    public void initParams(Object... objects) {
        this.uid = (Integer) objects[0];
        this.cid = (Integer) objects[1];
        this.giftId = (String) objects[2];
        this.name = (String) objects[3];
        this.phone = (String) objects[4];
        this.address = (String) objects[5];
    }

    static String exchangeUrl() {
        return ServerConfig.getScoreLoginUrl().replace("action=getLoginUrl", "action=exchange");
    }

    @Override
    public int sendRequest(String token) {
        Map params = new HashMap();
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("uid", "" + uid);
            reqJson.put("cid", "" + cid);
            reqJson.put("giftId", giftId == null ? "" : giftId);
            reqJson.put("name", name == null ? "" : name);
            reqJson.put("tele", phone == null ? "" : phone);
            reqJson.put("address", address == null ? "" : address);
            reqJson.put("reqId", IdGenerator.nextCounter() + "");
            reqJson.put("token", token);
            params.put("reqData", reqJson.toString());
            reqJson.remove("token");
            AppLog.logError("GroupScoreBizManager", "scoreExchange, reqData=" + reqJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return TaskScheduler.startMapTask(exchangeUrl(), true, params, getBizType());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
        int code = -1;
        if (ret == 0 && data != null) {
            try {
                JSONObject rsp = new JSONObject(new String(data, "UTF-8"));
                code = rsp.optInt("retCode", -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            manager.evt_OnScoreExchange.invoke(GetTaskId(), code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
