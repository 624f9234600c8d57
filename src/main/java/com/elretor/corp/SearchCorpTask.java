/*
 * Searches corporations by name and returns the matches to a CorpSearchCallback. initParams takes
 * uid, name and callback in the order HRManager.searchCorp passes them. sendRequest posts those
 * values with the token and reqId as JSON in the reqData form field. A zero retCode gives a list
 * built by CorpInfo.parseCorpInfo, while other codes, transport failures (-1) and exceptions (-2)
 * give a null list.
 */
package com.elretor.corp;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.corp.HRManager.CorpInfo;
import com.elretor.corp.HRManager.CorpSearchCallback;
import com.elretor.corp.HRManager.Result2;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchCorpTask extends BizHttpTask {
	final HRManager manager; 
	
	int uid;
	String name;
	CorpSearchCallback callback;
	final int reqId;

	SearchCorpTask(HRManager manager, int reqId){
		this.manager = manager;
		this.reqId = reqId;
	}
	@Override
	public void initParams(Object... params) {
		uid = (Integer) params[0];
		name = (String) params[1];
		callback = (CorpSearchCallback) params[2];
	}

	@Override
	public int sendRequest(String phone) {

		JSONObject obj = new JSONObject();
		int taskId = -1;
		try {
			obj.put("uid", String.valueOf(uid));
			obj.put("name", name);
			obj.put("token", phone);
			obj.put("reqId", String.valueOf(reqId));

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("reqData", obj.toString());

			taskId = TaskScheduler.startMapTask(
					ServerConfig.getCorpInfoQueryUrl(), true, params, getBizType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taskId;
	}

	@Override
	public void onGetHttpResult(Integer ret, Integer errCode,
			byte[] data) {
		int retCode = -1;
		JSONObject respObj;
		if (ret == 0 && data != null) {
			try {
				String respStr = new String(data);
				respObj = new JSONObject(respStr);
				retCode = Integer.valueOf(respObj.optString("retCode"));
				if (retCode == 0) {
					
					// A missing or empty datas array still yields an empty, non-null list on
					// success.
					JSONArray respDatas = respObj.optJSONArray("datas");
					int n = 0;
					ArrayList<CorpInfo> corpList = new ArrayList<CorpInfo>(20);

					if (respDatas != null && respDatas.length() > 0) {
						n = respDatas.length();
						// /解析成corpList
						for (int i = 0; i < n; ++i) {
							JSONObject obj = respDatas.getJSONObject(i);
							// parseCorpInfo returns null for an entry whose cid is not numeric,
							// and that null is added to the list as is.
							CorpInfo corpInfo = CorpInfo.parseCorpInfo(obj);
							
							corpList.add(corpInfo);
						}
					}
					if (callback != null) {
						callback.onResult(new Result2(retCode, respObj
								.optString("errMsg"), Integer.valueOf(respObj
								.optString("repId"))), corpList);
					}
				} else {
					if (callback != null) {
						callback.onResult(new Result2(retCode, respObj
								.optString("errMsg"), Integer.valueOf(respObj
								.optString("repId"))), null);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (callback != null) {
					// A non-numeric retCode or repId, or a non-object array element, ends here
					// with code -2.
					callback.onResult(new Result2(-2, "JSon异常", reqId), null);
				}
			}
		} else {
			if (callback != null) {
				callback.onResult(new Result2(-1, "网络异常", reqId), null);
			}
		}
		// Once cleared, any later result delivery on this task reaches no listener.
		callback = null;
	}

}
