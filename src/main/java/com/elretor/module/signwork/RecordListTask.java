/*
 * Fetches sign records from the check URL and hands them to the manager's recordListCallback.
 * SignWorkManager.fetchRecordList creates the task and passes a sync flag and a last-time value to
 * execute, and initParams stores them. sendRequest then builds the JSON body from the common
 * account fields plus these values, and onGetHttpResult parses the reply. When the sync flag is
 * set, the local sign-record table is emptied and refilled from the reply before the callback
 * runs.
 */
package com.elretor.module.signwork;

import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class RecordListTask extends BizHttpTask {

    final SignWorkManager manager;

    RecordListTask(SignWorkManager manager) {
        this.manager = manager;
    }
    int reqId = 0;
    Boolean clearLocal = false;
    int lastTime = 0;

    @Override
    public void initParams(Object... params) {
        // The casts rely on execute being called with a Boolean and then an Integer, in that
        // order; other types throw ClassCastException.
        this.clearLocal = (Boolean) params[0];
        this.lastTime = (Integer) params[1];
    }

    @Override
    public int sendRequest(String token) {
        JSONObject reqData = new JSONObject();
        try {
            manager.fillCommonParams(reqData,false);
            // A full sync is sent as type "0" and an incremental fetch as "1"; the numeric fields
            // also go as strings, e.g. a lastTime of 120 becomes "120".
            reqData.put("type",this.clearLocal?"0":"1");
            reqData.put("lastTime",Integer.valueOf(this.lastTime).toString());
            reqId = IdGenerator.nextCounter();
            reqData.put("reqId", Integer.valueOf(reqId).toString());
            reqData.put("token", token);
            // 日志中不输出token
            JSONObject logData = new JSONObject(reqData.toString());
            logData.remove("token");
            AppLog.logError("ElectronicAttanceLogic", "getRecordList,sendRequest,reqData=" + logData.toString());
        } catch (Exception eex){
            eex.printStackTrace();
            this.retCode = -1;
        }
        Map<String,String> params = new HashMap<>();
        params.put("reqData",reqData.toString());
        params.put("token", token);
        return TaskScheduler.startMapTask(ServerConfig.getCheckUrl(), true, params, manager.nextRandomCode());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer statusCode, byte[] content) {
        String json = "";
        String msg = "";
        if (null != content){
            json = new String(content);
        }
        AppLog.logError("ElectronicAttanceLogic", "getRecordList,onGetHttpResult,ret=" + ret + ",retCode=" + retCode);
        int resultCode = 0;
        if(ret.intValue() == 0){
            try {
                JSONObject jobj = new JSONObject(json);
                resultCode = jobj.getInt("retCode");
                msg = jobj.getString("errMsg");
                JSONArray arr = jobj.has("datas")?jobj.getJSONArray("datas"):null;
                ArrayList<SignRecord> recordList = new ArrayList<>();
                if(null != arr){
                    // The table is only emptied when the reply carries a datas array, so a reply
                    // without one leaves stored records untouched even on a full sync.
                    if (this.clearLocal) ChatDataManager.getInstance().deleteAllSignRecords();
                    for(int i=0; i<arr.length(); i++){
                        if(arr.getJSONObject(i) != null){
                            SignRecord record = SignRecord.fromJson(arr.getJSONObject(i));
                            if (this.clearLocal) IMOApp.imoStorage.saveSignRecord(record);
                            recordList.add(record);
                        }

                    }
                }
                // The server's retCode and errMsg are passed on even when the code is non-zero;
                // the list is empty, not null, when datas is absent.
                manager.recordListCallback.invoke(GetTaskId(),resultCode, recordList, msg);
            } catch (Exception eex){
                // Reached on malformed JSON or a missing retCode or errMsg; the callback then gets
                // -1, a null list and whatever message was read before the failure.
                eex.printStackTrace();
                int errCode = -1;
                manager.recordListCallback.invoke(GetTaskId(),errCode, null, msg);
            }
        } else {
            // A non-zero transport result skips parsing and reports -1 with an empty message.
            manager.recordListCallback.invoke(GetTaskId(), -1, null, "");
        }
    }
}
