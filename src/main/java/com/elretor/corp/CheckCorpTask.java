/*
 * Sends one corporation-check request and reports the outcome to a single ResultCallback.
 * HRManager creates the task with a request id. initParams unpacks cid, uid, trace and callback by
 * position, sendRequest posts them as one JSON reqData form field, and onGetHttpResult turns the
 * reply into a Result2. Transport failures give code -1 and parse failures give code -2, both
 * tagged with the local reqId; a parsed reply carries the server's repId instead.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.corp.HRManager.Result2;
import com.elretor.corp.HRManager.ResultCallback;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CheckCorpTask extends BizHttpTask {

	final HRManager manager; 
	final int reqId;
	
	int cid;
	int uid;
	String trace;
	ResultCallback callback;
	
	CheckCorpTask(HRManager manager, int reqId){
		this.manager = manager;
		this.reqId = reqId;
	}
	@Override
	public void initParams(Object... params) {
		// The casts follow the argument order of HRManager.checkCorpTrace; passing them in a
		// different order fails here with ClassCastException.
		cid = (Integer)params[0];
		uid = (Integer) params[1];
		trace = (String) params[2];	
		callback = (ResultCallback) params[3];
	}

	@Override
	public int sendRequest(String phone) {
		JSONObject obj = new JSONObject();
		int taskId = -1;
		try {

			obj.put("uid", String.valueOf(uid));
			obj.put("cid", String.valueOf(cid));
			obj.put("token", phone);
			obj.put("reqId", String.valueOf(reqId));
			obj.put("uniqueId", ServerConfig.getImei());
			obj.put("device", "1");
			obj.put("version", ScreenUtils.getVersionName());

			// checkCorp passes an empty trace, so for that call the trace field is left out of the
			// request.
			if(!TextUtils.isEmpty(trace)){
				obj.put("trace", trace);
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("reqData", obj.toString());

			taskId = TaskScheduler.startMapTask(
					ServerConfig.getCreateApplyUrl(), true, params,
					getBizType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taskId;
	}

	@Override
	public void onGetHttpResult(Integer resultCode, Integer errorCode, byte[] data) {
		
		// /返回结果为0时
		int retCode = -1;
		JSONObject respObj;
		if (resultCode == 0 && data != null) {
			 
			try {
				String respStr = new String(data);
				respObj = new JSONObject(respStr);
				// /返回内容，根据retCode来判断是否成功
				retCode = Integer.valueOf(respObj.optString("retCode"));
				if(callback != null){
					callback.onResult(new Result2(retCode, respObj.optString("errMsg"), 
							Integer.valueOf(respObj.optString("repId"))));
				}
					
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				if(callback != null){
					// Only JSONException and NumberFormatException reach this branch.
					callback.onResult(new Result2(-2, "JSon异常", reqId));
				}
			}
		}else{
			
			if(callback != null){
				callback.onResult(new Result2(-1, "网络异常", reqId));
			}
		}
		// Once cleared, a repeated result delivery on this task reaches no listener.
		callback = null;
	}
}
