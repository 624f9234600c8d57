/*
 * Sends a new company name to the server and reports the result through a ModifyCorpNameListener.
 * start stores the name and runs the task. Unlike the other tasks here, sendRequest hands reqData
 * to TaskScheduler as a separate parameter string rather than appending it to the URL. On retCode
 * 0 the company info is reloaded before the listener is told. Every callback reports
 * NetworkConstants' current company and user ids, not the ids passed to start.
 */
package com.elretor.common.corp;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;

import org.json.JSONObject;

/**修改公司名称*/
public class ModifyCorpNameTask extends BizHttpTask {
	private ModifyCorpNameListener listener;
	private String name;
	private int corpId;
	private int userId;

	public void setListener(ModifyCorpNameListener listener) {
		this.listener = listener;
	}

	@Override
	public void initParams(Object... objects) {
		// Names the business type before any request is built.
		this.setsBizType("ModifyCorpName");
	}

	@Override
	public int sendRequest(String token) {
		String reqParam = "";
		JSONObject reqData = new JSONObject();

		try {
			// The name is URL-encoded inside the JSON, so a null name throws and leaves reqParam
			// empty.
			reqData.put("name", URLEncoder.encode(name,"utf-8"));
			reqData.put("cid", NetworkConstants.currentCid);
			reqData.put("uid", NetworkConstants.currentUid);
			reqData.put("reqId", "" + System.currentTimeMillis());
			// 在加入 token 之前记录，避免 token 写入日志
			AppLog.logError("CorpNameUpdateByWeb", "CreateCorp,reqData ="+ reqData.toString());
			reqData.put("token", token);
			reqParam = "reqData=" + reqData.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String get_url = ServerConfig.getUpdateCorpInfoUrl();
		
		AppLog.logError("CorpNameUpdateByWeb", "ModifyCorpName: url = " + get_url);
		return TaskScheduler.startStringMapTask(get_url, false,
				reqParam, getBizType());
	}
	
	public void onGetHttpResult(Integer task, Integer ret, byte[] data) {
		if (task == 0) {
			try {
				String result = new String(data, "UTF-8");
				result = result.trim();
				AppLog.logDebug("CorpNameUpdateByWeb", "修改公司名字，web返回：" + " = " + result);
				JSONObject jsonObject = new JSONObject(result);
				int resultcode = jsonObject.getInt("retCode");
				// optString gives "" for a missing errMsg, so unlike the other tasks a reply
				// without it is still handled normally.
				String errMsg = jsonObject.optString("errMsg");
				if (resultcode == 0) {
					IMOApp.getInstance().getCorpManager().reloadCorpInfo(NetworkConstants.currentCid);
					
					if (listener != null) {
						listener.onModifySuccess(name, NetworkConstants.currentCid, NetworkConstants.currentUid);
					}
				} else {
					if (listener != null) {
						listener.onFailed(name, NetworkConstants.currentCid, NetworkConstants.currentUid, resultcode, errMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					// A parse failure becomes onFailed with the transport value ret as the error
					// code and the exception text as the message.
					listener.onFailed(name, NetworkConstants.currentCid, NetworkConstants.currentUid, ret, e.getMessage());
				}
			}
		}else {
			if (listener != null) {
				listener.onTimeOut(name, NetworkConstants.currentCid, NetworkConstants.currentUid);
			}
		}
	}
	
	/**开始修改公司名*/
	public int start(String name, int corpId, int userId) {
		// The name must be set before execute because sendRequest and the callbacks read it.
		this.name = name;
		this.corpId = corpId;
		this.userId = userId;
		
		return this.execute();
	}
	
}
