/*
 * Fetches the user's apply and invited lists in one request, merges both into ApplyRecord objects,
 * caches them through HRManager and hands them to an ApplyListCallback. initParams takes uid, type
 * and callback in the order HRManager.fetchApplyList passes them. sendRequest wraps those values
 * with the token and request id as JSON in the reqData form field. On a zero retCode the reply's
 * datas object is parsed. Other codes, transport failures (-1) and any exception (-2) reach the
 * callback with a null list.
 */
package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.corp.HRManager.ApplyListCallback;
import com.elretor.corp.HRManager.ApplyRecord;
import com.elretor.corp.HRManager.Result2;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FetchApplyListTask extends BizHttpTask {

	final HRManager manager; 
	int uid;
	int type;
	ApplyListCallback callback;
	final int reqId;
	
	FetchApplyListTask(HRManager manager, int reqId){
		this.manager = manager;
		this.reqId = reqId; 
	}

	@Override
	public void initParams(Object... params) {
		uid = (Integer) params[0];
		type = (Integer) params[1];
		callback = (ApplyListCallback) params[2];
	}

	@Override
	public int sendRequest(String phone) {
		JSONObject obj = new JSONObject();
		int taskId = -1;
		try {

			obj.put("uid", String.valueOf(uid));
			obj.put("type", String.valueOf(type));
			obj.put("token", phone);
			obj.put("reqId", String.valueOf(reqId));
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("reqData", obj.toString());
			taskId = TaskScheduler.startMapTask(
					ServerConfig.getInvitedAndApplyUrl(), true, params,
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
				// Parsing only happens when a callback is registered; with a null callback a
				// successful reply is neither parsed nor saved.
				if (retCode == 0) {
					if (callback != null) {
						JSONObject respData = respObj.optJSONObject("datas");
						JSONArray applyArrs = respData.optJSONArray("apply");
						JSONArray invitedArrs = respData
								.optJSONArray("invited");
						ArrayList<ApplyRecord> recordList = new ArrayList<ApplyRecord>(
								20);
						JSONObject obj;
						// A missing apply array counts as size zero rather than failing; the
						// invited array below is handled the same way.
						int size = applyArrs != null ? applyArrs.length() : 0;
						if(size > 0){
							for (int i = 0; i < size; ++i) {
								obj = applyArrs.optJSONObject(i);
								String objectId = obj.optString("objectId");
								int cid = Integer.valueOf(obj.optString("cid"));
								String corpName = obj.optString("corpName");
								int status = Integer.valueOf(obj
										.optString("status"));
								long createTime = obj.optLong("createTime");
								// This five-argument constructor sets type 3, so apply entries are
								// stored as type 3.
								ApplyRecord rcd = new ApplyRecord(objectId, cid,
										corpName, status, createTime);
								recordList.add(rcd);
							}
						}
						
						size = invitedArrs != null ? invitedArrs.length() : 0;
						
						if(size > 0){
							for (int i = 0; i < size; ++i) {
								obj = invitedArrs.optJSONObject(i);
								String objectId = obj.optString("objectId");
								int cid = Integer.valueOf(obj.optString("uid"));
								int uid = Integer.valueOf(obj.optString("cid"));
								String name = obj.optString("name");
								String corpName = obj.optString("corpName");
								int status = Integer.valueOf(obj
										.optString("status"));
								long createTime = obj.optLong("createTime");
								// The seven-argument constructor defaults type to 2, so invited
								// entries are stored as type 2; these are the two types
								// saveApplyRecords clears before saving.
								ApplyRecord rcd = new ApplyRecord(objectId, cid, uid,
										name, corpName, status,
										createTime);
								recordList.add(rcd);
							}
						}
						
						// Saving only a non-empty list keeps the cached type 2 and 3 rows when the
						// server returns no entries, because saveApplyRecords deletes those rows
						// first.
						if (recordList.size() > 0){
							
							manager.saveApplyRecords(recordList);						
						}
						callback.onResult(new Result2(retCode, respObj
								.optString("errMsg"), Integer.valueOf(respObj
								.optString("repId"))), recordList);
					}
				} else {
					if (callback != null) {
						callback.onResult(new Result2(retCode, respObj
								.optString("errMsg"), Integer.valueOf(respObj
								.optString("repId"))), null);
					}
				}

			} catch (Exception e) {
				// Any exception lands here, including a NullPointerException when datas is absent
				// or a NumberFormatException from a non-numeric cid, uid, status or repId, so the
				// callback gets -2 and no list.
				e.printStackTrace();
				if (callback != null) {
					callback.onResult(new Result2(-2, "JSon异常", reqId), null);
				}
			}
		} else {
			if (callback != null) {
				callback.onResult(new Result2(-1, "网络异常", reqId), null);
			}
		}
		callback = null;
	}

}
