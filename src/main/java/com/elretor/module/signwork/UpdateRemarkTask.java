/*
 * Uploads a new remark for one sign record and sets the record's mark flag in the local table from
 * the result. SignWorkManager.submitRemark passes the record and the text to execute, and
 * initParams copies the record's id, check time and check flag so sendRequest can put them in the
 * body. On a server code of 0 the flag is set to 1 and a tracking event is reported; on any other
 * outcome saveRecord keeps the record with flag 0. remarkCallback then receives the record id and
 * the result code.
 */
package com.elretor.module.signwork;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class UpdateRemarkTask extends BizHttpTask {

    final SignWorkManager manager;

    UpdateRemarkTask(SignWorkManager manager){
        this.manager =manager;
    }

    SignRecord record = null;
    int reqId =0;
    int recordId = 0;
    String mark = "";
    int checkTime;
    int checkFlag;
    @Override
    public void initParams(Object... params) {
        // record must be non-null, as its getters are called right away; the remark text is sent
        // exactly as given.
        this.record = (SignRecord) params[0];
        this.mark = (String) params[1];
        this.recordId = record.getRecordId();
        checkTime = record.getCheckTime();
        checkFlag = record.getCheckFlag();
    }

    @Override
    public int sendRequest(String token) {
        JSONObject reqData = new JSONObject();
        try {
            manager.fillCommonParams(reqData,false);
            reqData.put("id", Integer.valueOf(this.recordId).toString());
            reqData.put("mark", mark);
            reqId = IdGenerator.nextCounter();
            reqData.put("reqId", Integer.valueOf(reqId).toString());
            reqData.put("token",token);
            // checkTime and checkFlag are sent as decimal strings built by concatenation, e.g. 2
            // becomes "2".
            reqData.put("checkTime",checkTime+"");
            reqData.put("checkFlag",checkFlag+"");

            // 日志中不输出token
            JSONObject logData = new JSONObject(reqData.toString());
            logData.remove("token");
            AppLog.logError("ElectronicAttanceLogic", "updateRemark,sendRequest,reqData=" + logData.toString());
        } catch (Exception eex){
            eex.printStackTrace();
            this.retCode = -1;
        }
        Map<String,String> params = new HashMap<>();
        params.put("reqData",reqData.toString());
        params.put("token", token);
        return TaskScheduler.startMapTask(ServerConfig.getSetMemoUrl(),true,params,manager.nextRandomCode());
    }

    @Override
    public void onGetHttpResult(Integer ret,Integer statusCode,byte[] content){
        String json = "";
        if(null != content){
            json = new String(content);
        }
        AppLog.logError("ElectronicAttanceLogic", "updateRemark,onGetHttpResult,ret=" + ret + ",json="+json);
        int resultCode = 0;
        // ret is not checked: a null body leaves json empty, parsing throws, and the catch path
        // stores the record and reports -1.
        try{
            JSONObject jobj = new JSONObject(json);
            resultCode = jobj.getInt("retCode");
            // The value is discarded; the call only makes a missing errMsg throw and take the
            // failure path.
            jobj.getString("errMsg");
            if (resultCode == 0) {
                ChatDataManager.getInstance().setRecordMarkFlag(this.recordId,1);
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_submit_note_click));
            }else{
                // A non-zero server code keeps the remark pending through saveRecord, but the
                // callback below still reports that code rather than -1.
                manager.saveRecord(record);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            manager.saveRecord(record);
            manager.remarkCallback.invoke(GetTaskId(),recordId, -1, record);
            return;
        }
        manager.remarkCallback.invoke(GetTaskId(),recordId, resultCode, record);
    }
}
