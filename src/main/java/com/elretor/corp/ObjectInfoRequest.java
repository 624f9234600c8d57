/*
 * Posts a delete request for an invitation or application, identified by user, object id and type,
 * to the delete URL. The server's result is reported to a ResultCallback. Type 3 is sent as type
 * 1, and type travels as a string here. initParams must precede sendRequest, and the callback is
 * cleared after one reply.
 */
package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ObjectInfoRequest extends BizHttpTask {
    
    final int reqId;
    int uid;
    String objectId;
    int type;
    HRManager.ResultCallback callback;
    final HRManager owner;
    
    ObjectInfoRequest(HRManager manager, int reqId){
        owner = manager;
        this.reqId = reqId;
    }

    @Override
    public void initParams(Object... params) {
        this.uid = (Integer)params[0];
        this.objectId = (String)params[1];
        type = (Integer)params[2];
        callback = (HRManager.ResultCallback)params[3];
        // A type of 3 is sent as "1", while any other value, such as 2, is sent unchanged.
        if (3 == type) { // 类型 3 按 1 处理
            type = 1;
        }
    }

    @Override
    public int sendRequest(String token) {
        // -1 if the JSON cannot be built.
        int ret = -1;
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uid",String.valueOf(uid));
            jsonData.put("objectId",objectId);
            jsonData.put("type",String.valueOf(type));
            jsonData.put("token",token);
            jsonData.put("reqId",String.valueOf(reqId));
            Map<String, String> keyValues = new HashMap<String, String>();
            keyValues.put("reqData", jsonData.toString());
            ret = TaskScheduler.startMapTask(ServerConfig.getDeleteInvitedOrApplyUrl(), true, keyValues, getBizType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onGetHttpResult(Integer res, Integer errCode, byte[] data) {
        if (res == 0 && null != data) {
            try {
                JSONObject jsonObject = new JSONObject(new String(data));
                // A missing retCode or repId parses an empty string, which the
                // NumberFormatException handler turns into code -2.
                int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                if (callback != null) {
                    // On success the id comes from the reply's repId field, not from reqId.
                    callback.onResult(new HRManager.Result2(retCode, jsonObject.optString("errMsg"),
                            Integer.valueOf(jsonObject.optString("repId"))));
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(new HRManager.Result2(-2, "JSon 异常", reqId));
            }
        } else {
            if (callback != null)
                callback.onResult(new HRManager.Result2(-1, "网络异常", reqId));
        }
        // Cleared so the callback fires at most once.
        callback = null;
    }
}
