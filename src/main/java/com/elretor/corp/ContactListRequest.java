/*
 * Fetches the join applications for one company and user from the corp applys URL and turns each
 * entry of the reply's datas array into an HRManager.ApplyRecord. On success the records go to
 * owner.saveJoinRecords and then to the ApplyListCallback; on any failure the callback receives a
 * null list. initParams must run before sendRequest, and the callback is cleared once a reply has
 * been handled.
 */
package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactListRequest extends BizHttpTask {
    
    final int reqId;
    int uid, cid;
    HRManager.ApplyListCallback callback;
    
    final HRManager owner;
    
    ContactListRequest(HRManager manager, int reqId){
        owner = manager;
        this.reqId = reqId;
    }
    
    @Override
    public void initParams(Object... params) {
        // Positional parameters: cid, uid, then the callback.
        cid = (Integer)params[0];
        uid = (Integer)params[1];
        callback = (HRManager.ApplyListCallback)params[2];
    }

    @Override
    public int sendRequest(String token) {
        // -1 means the JSON could not be built; otherwise the value comes from TaskScheduler.
        int ret = -1;
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uid",String.valueOf(uid));
            jsonData.put("cid",String.valueOf(cid));
            jsonData.put("token",token);
            jsonData.put("reqId",String.valueOf(reqId));
            Map<String, String> keyValues = new HashMap<String, String>();
            keyValues.put("reqData", jsonData.toString());
            ret = TaskScheduler.startMapTask(ServerConfig.getCorpApplysUrl(), true, keyValues, getBizType());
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
                int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                // retCode 0 is success. A missing retCode parses the empty string and lands in the
                // NumberFormatException handler with code -2.
                if (retCode == 0) { // 请求成功
                    if (callback != null) {
                        JSONArray datas = jsonObject.optJSONArray("datas");
                        // An absent datas array still yields an empty list, so on success the
                        // callback never gets null.
                        ArrayList<HRManager.ApplyRecord> records = new ArrayList<HRManager.ApplyRecord>(20);
                        if (datas != null) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject dataObject = datas.optJSONObject(i);
                                // Each uid is parsed from a string, so a non-numeric uid aborts
                                // the whole list through the catch below. The fifth argument and
                                // the record type are both fixed at 1.
                                HRManager.ApplyRecord record = new HRManager.ApplyRecord(dataObject.optString("objectId"),
                                        Integer.valueOf(dataObject.optString("uid")), dataObject.optString("name"),
                                        dataObject.optString("mobile"), 1,
                                        dataObject.optLong("createTime"));
                                record.setType(1);
                                records.add(record);
                            }
                        }
                        // Records are saved only when a callback is present, since this whole
                        // block is skipped otherwise.
                        owner.saveJoinRecords(records);
                        // Success and server-error replies carry the id from the reply's repId
                        // field; the local failures below use this request's reqId.
                        callback.onResult(new HRManager.Result2(retCode, jsonObject.optString("errMsg"),
                                Integer.valueOf(jsonObject.optString("repId"))), records);
                    }
                } else { // 返回码失败
                    if (callback != null) {
                        callback.onResult(new HRManager.Result2(retCode, jsonObject.optString("errMsg"),
                                Integer.valueOf(jsonObject.optString("repId"))), null);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(new HRManager.Result2(-2, "JSon异常", reqId), null);
            }
        } else {
            if (callback != null)
                callback.onResult(new HRManager.Result2(-1, "网络异常", reqId), null);
        }
        callback = null;
    }
}
