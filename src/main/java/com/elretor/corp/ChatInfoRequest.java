/*
 * Sends one request with the user, company, object id and type to the career apply URL, as a JSON
 * string under the form key reqData. The HTTP reply becomes a single HRManager.Result2 for the
 * caller's ResultCallback. initParams must run before sendRequest so the fields are set, and the
 * callback is dropped once a reply has been handled.
 */
package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ChatInfoRequest extends BizHttpTask {
    
    int cid;
    int uid;
    String objectId;
    int type;
    HRManager.ResultCallback callback;
    final int reqId;
    final HRManager owner;
    
    ChatInfoRequest(HRManager manager, int reqId){
        owner = manager;
        this.reqId = reqId;
    }
    
    @Override
    public void initParams(Object... params) {
        // Parameters are positional: cid, uid, objectId, type, callback; a wrong type in any slot
        // throws ClassCastException.
        this.cid = (Integer)params[0];
        this.uid = (Integer)params[1];
        this.objectId = (String)params[2];
        this.type = (Integer)params[3];
        callback = (HRManager.ResultCallback)params[4];
    }

    @Override
    public int sendRequest(String token) {
        // Stays -1 when building the JSON or scheduling throws; otherwise it is whatever
        // TaskScheduler.startMapTask returns.
        int ret = -1;
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uid", String.valueOf(uid));
            jsonData.put("cid", String.valueOf(cid));
            jsonData.put("objectId", objectId);
            jsonData.put("type", type);
            // URL-encoding the plain word android leaves it unchanged; the call declares a checked
            // exception, which the catch below covers.
            jsonData.put("device", URLEncoder.encode("android", "utf-8"));
            jsonData.put("version", ScreenUtils.getVersionName());
            jsonData.put("token", token);
            jsonData.put("reqId", String.valueOf(reqId));
            Map<String, String> keyValues = new HashMap<String, String>();
            keyValues.put("reqData", jsonData.toString());
            ret = TaskScheduler.startMapTask(ServerConfig.getCareerApplyUrl(), true, keyValues, getBizType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onGetHttpResult(Integer res, Integer errCode, byte[] data) {
        // A non-zero res or a missing body is reported as code -1 and a body that is not JSON as
        // -2. Otherwise the server's retCode and errMsg pass through with this request's reqId.
        if (res == 0 && null != data) {
            try {
                JSONObject jsonObject = new JSONObject(new String(data));
                int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                if(callback != null)
                    callback.onResult(new HRManager.Result2(retCode,jsonObject.optString("errMsg"), reqId));
            } catch (JSONException e) {
                e.printStackTrace();
                if(callback != null)
                    callback.onResult(new HRManager.Result2(-2, "JSon异常", reqId));
            }
            
        } else {
            if (callback != null)
                callback.onResult(new HRManager.Result2(-1, "网络错误", reqId));
        }
        // Cleared so a repeated reply cannot reach the callback again.
        this.callback = null;
    }
}
