/*
 * Updates the status of one application record on the server and reports the result to a
 * ResultCallback. initParams takes cid, uid, objectId, status and callback in the order
 * HRManager.setApplyStatus passes them. sendRequest posts them with the token and reqId as JSON
 * reqData. Unlike the other tasks, every Result2 here carries the local reqId and never a repId
 * from the reply.
 */
package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.corp.HRManager.Result2;
import com.elretor.corp.HRManager.ResultCallback;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SetApplyStatusTask extends BizHttpTask {

	final HRManager manager; 
	final int reqId;
	
	ResultCallback callback;
	int cid;
	int uid;
	String objectId;
	int status;
	SetApplyStatusTask(HRManager manager, int reqId) {
		this.manager = manager;
		this.reqId = reqId;
	}
	@Override
	public void initParams(Object... params) {
		cid = (Integer)params[0];
		uid = (Integer) params[1];
		objectId = (String) params[2];	
		status = (Integer) params[3];
		callback = (ResultCallback) params[4];
	}

	@Override
	public int sendRequest(String phone) {
		JSONObject obj = new JSONObject();
		int taskId = -1;
		try {

			obj.put("uid", String.valueOf(uid));
			obj.put("cid", String.valueOf(cid));
			obj.put("objectId", objectId);
			obj.put("status", String.valueOf(status));
			obj.put("token", phone);
			obj.put("reqId", String.valueOf(reqId));
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("reqData", obj.toString());

			taskId = TaskScheduler.startMapTask(
					ServerConfig.getCheckApplyUrl(), true, params,
					getBizType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taskId;
	}

	@Override
	public void onGetHttpResult(Integer ret, Integer errCode,
			byte[] data) {

		// /返回结果为0时
		int retCode = -1;
		JSONObject respObj;
		if (ret == 0 && data != null) {
			try {
				String respStr = new String(data);
				respObj = new JSONObject(respStr);
				// /返回内容，根据retCode来判断是否成功
				retCode = Integer.valueOf(respObj.optString("retCode"));
				if(callback != null){
					callback.onResult(new Result2(retCode, respObj.optString("errMsg"), reqId));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(callback != null){
					callback.onResult(new Result2(-2, "JSon异常", reqId));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				if(callback != null){
					callback.onResult(new Result2(-2, "JSon异常", reqId));
				}
			}
		}else{
			
			// A transport failure or a null body gives code -1.
			if(callback != null){
				callback.onResult(new Result2(-1, "网络错误", reqId));
			}
		}
		// Once cleared, a later result delivery on this task finds no callback.
		callback = null;
	}

}
