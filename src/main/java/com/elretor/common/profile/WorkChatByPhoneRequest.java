/*
 * Looks up the work-chat account registered to a phone number over HTTP. queryByPhone passes the
 * number to execute, initParams keeps it, and sendRequest puts it in a JSON reqData query
 * parameter. onGetHttpResult reports the uid and cid, a not-found, or a failure to a
 * WorkChatListener.
 */
package com.elretor.common.profile;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

public class WorkChatByPhoneRequest extends BizHttpTask {

	private WorkChatListener listener;
	private String phoneNumber;

	public void setListener(WorkChatListener listener) {
		this.listener = listener;
	}

	@Override
	public void initParams(Object... params){
		// The phone number must be the first parameter; a missing or non-String argument throws.
		this.phoneNumber = (String) params[0];
	}

	@Override
	public int sendRequest(String token){
		String content = "";
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("reqId", System.currentTimeMillis() + "");
			json.put("number", this.phoneNumber);
			content = json.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String url = ServerConfig.getUserInfoUrl() + "&reqData=" + content;
		AppLog.debug("GetWorkChatAcountByPhone", "URL =" + ServerConfig.getUserInfoUrl());
		return TaskScheduler.startStringMapTask(url, false, null, getBizType());
	}

	@Override
	public void onGetHttpResult(final Integer transId, final Integer cmd, final byte[] retData){
		Integer httpCode = transId;
		if (httpCode == 0) {
			try {
				String jsonStr = new String(retData, "UTF-8").trim();
				final JSONObject json = new JSONObject(jsonStr);
				int retCode = json.getInt("retCode");
				// Any non-zero retCode is reported as not found, whatever the server's reason.
				if (retCode == 0) {
					JSONObject dataJson = json.getJSONObject("datas");
					int uid = dataJson.getInt("uid");
					int cid = dataJson.getInt("cid");
					if(listener != null) {
						// The arguments go in the order uid, cid here, the reverse of the cid, uid
						// order in FeedbackAccountListener.
						listener.onGetWorkChat(uid, cid, phoneNumber);
					}
				} else {
					if(listener != null) {
						listener.onNotFound(phoneNumber);
					}
				}

			} catch (Exception e) {
				// A body that is not the expected JSON fails with -1 and an empty message, while a
				// transport error below uses -1 with "net err", so only the message tells the two
				// apart.
				e.printStackTrace();
				if(listener != null) {
					listener.onFail(-1, "");
				}
			}
		} else {
			if(listener != null) {
				listener.onFail(-1, "net err");
			}
		}
	}

	public void queryByPhone(String phoneNumber) {
		execute(phoneNumber);
	}
}
