/*
 * Sends one check-in or check-out to the check-time URL and reports the outcome as a new
 * SignRecord. SignWorkManager.executeSign passes the direction, a range flag, the location name
 * and the address to execute, and initParams keeps them so that both sendRequest and
 * onGetHttpResult can use them. The reply's checkTime and exceptionFlag fill the record, and the
 * direction chooses whether signInCallback or signOutCallback receives it.
 */
package com.elretor.module.signwork;

import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SignRequestTask extends BizHttpTask {

    final SignWorkManager manager;
    SignRequestTask(SignWorkManager manager){
        this.manager = manager;
    }

    int reqId = 0;
    Boolean checkIn = false;
    Boolean inRange = false;
    String locationName;
    String locationAddr;

    @Override
    public void initParams(Object... params) {
        // The order must match executeSign: direction first, then the value executeSign receives
        // as isOutRange, then name and address.
        checkIn = (Boolean)params[0];
        inRange = (Boolean)params[1];
        locationName = (String)params[2];
        locationAddr = (String)params[3];
    }

    @Override
    public int sendRequest(String token) {
        JSONObject reqData = new JSONObject();
        try{
            // checkFlag "1" marks check-in and "2" check-out; the record built from the reply uses
            // the same 1 and 2 codes as integers.
            reqData.put("checkFlag", checkIn?"1":"2");
            manager.fillCommonParams(reqData,true);
            // A true flag is sent as "0" and false as "1"; the record built later uses the same
            // mapping as 0 and 1.
            reqData.put("inRange", inRange?"0":"1");
            reqData.put("locationName",locationName);
            reqData.put("locationAddr",locationAddr);
            reqId = IdGenerator.nextCounter();
            reqData.put("reqId", Integer.valueOf(reqId).toString());
            reqData.put("token",token);
            // 日志中不输出token
            JSONObject logData = new JSONObject(reqData.toString());
            logData.remove("token");
            AppLog.logError("ElectronicAttanceLogic","sign,sendRequest,reqData=" + logData.toString());
        }catch (Exception eex){
            eex.printStackTrace();
            this.retCode = -1;
        }
        Map<String,String> params = new HashMap<>();
        params.put("reqData",reqData.toString());
        params.put("token",token);
        return TaskScheduler.startMapTask(ServerConfig.getCheckTimeUrl(),true,params,manager.nextRandomCode());
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer statusCode, byte[] content) {
        int checkTime = 0;
        int exceptionFlag = 0;
        String json = "";
        if(null != content){
            json = new String(content);
        }
        AppLog.logError("ElectronicAttanceLogic", "sign,onGetHttpResult,json=" + json + ",retCode=" + retCode + ",ret=" + ret);
        String msg = "";
        // This local retCode holds the server's code and hides the inherited field, which the log
        // line above still reads.
        int retCode = 0;
        SignRecord record;
        try{
            // The transport result ret is not checked: a null body leaves json empty, parsing it
            // throws, and the -1 path is taken.
            JSONObject jobj = new JSONObject(json);
            retCode = jobj.getInt("retCode");
            msg = jobj.getString("errMsg");
            if(jobj.has("checkTime"))
                checkTime = jobj.getInt("checkTime");
            if(jobj.has("exceptionFlag"))
                exceptionFlag = jobj.getInt("exceptionFlag");
            // checkTime and exceptionFlag stay 0 when the reply omits them; the name and address
            // come from this task's own request, not from the reply.
            record = new SignRecord(IdGenerator.nextCounter(), 0,checkTime,locationName,locationAddr,"", inRange?0:1,checkIn?1:2,exceptionFlag,1);
        }catch (Exception ex){
            ex.printStackTrace();
            // msg is empty unless errMsg was read before the failure, and the record argument is
            // null.
            if(checkIn) manager.signInCallback.invoke(GetTaskId(), -1, msg, null);
            else   manager.signOutCallback.invoke(GetTaskId(), -1, msg, null);
            return;
        }
        if(checkIn) manager.signInCallback.invoke(GetTaskId(), retCode, msg, record);
        else   manager.signOutCallback.invoke(GetTaskId(), retCode, msg, record);
    }
}
