/*
 * Sends a request to cancel a user's joining of a group and reports the outcome to a
 * CancelGroupListener. The caller sets the listener, then requestCancel stores the target user,
 * company, group and type and calls execute. sendRequest combines those fields with the session
 * user and company set by initParams, packs them as JSON into a reqData query parameter and starts
 * the HTTP task. onGetHttpResult turns the reply into exactly one listener callback.
 */
package com.elretor.common.group;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户端取消用户入群请求
 */
public class CancelUserJoinGroupRequest extends BizHttpTask {

	private int uid;
	private int cid;
	private int cancelUid;
	private int cancelCid;
	private int groupId;
	private String device = "1";
	private long startTime = System.currentTimeMillis();
	private CancelGroupListener listener;
	private int type; // 模块类型
	

	
	public void setListener(CancelGroupListener listener) {
		this.listener = listener;
	}

	@Override
	public void initParams(Object... params) {

		// The requester comes from the current session; the user whose join is cancelled comes
		// from requestCancel.
		uid = NetworkConstants.userId;
		cid = NetworkConstants.companyId;
	}

	@Override
	public int sendRequest(String token) {

		String data = "";
		try {
			JSONObject reqData = new JSONObject();
			reqData.put("token", token);
			reqData.put("reqId", "" + System.currentTimeMillis());
			reqData.put("cid", cid);
			reqData.put("uid", uid);
		
			reqData.put("cancelUid", cancelUid);
			reqData.put("cancelCid", cancelCid);
			reqData.put("groupId", groupId);
			reqData.put("device", device);
			reqData.put("type", type);

			// If building the JSON throws, data stays empty and an empty reqData is still sent.
			data = reqData.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = data;
		try {
			// The base URL is followed by '&', so the URL-encoded payload is appended as one more
			// query parameter.
			url = ServerConfig.getCancelGroupUrl() + "&reqData="
					+ URLEncoder.encode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return TaskScheduler.startMapTask(url, false, (Map) null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer status, Integer errCode,
			byte[] content) {
		if (status == 0) {

			try {

				String result = new String(content, "UTF-8").trim();
				JSONObject obj = new JSONObject(result);
				// getInt throws when retCode is missing, which lands in the catch below. Example:
				// retCode 0 calls onCancelGroup, while retCode 5 calls onFail with 5.
				int retCode = obj.getInt("retCode");

				AppLog.logError("CancelUserJoinGroupByWeb", "result="
						+ result);
				// 操作成功
				if (retCode == 0) {
					if (this.listener != null) {
						this.listener.onCancelGroup(groupId,type,cancelUid);
					}
				}else if (this.listener != null) {
					this.listener.onFail(retCode, groupId,type,cancelUid);
				}
  

			} catch (Exception e) {
				// A null or non-JSON body is reported as a timeout, the same callback a non-zero
				// status gets.
				e.printStackTrace();
				AppLog.logError("CancelUserJoinGroupByWeb", "json异常");
				if (this.listener != null) {
					this.listener.onTimeOut(groupId,type,cancelUid);
				}

			}
		} else {

			if (this.listener != null) {
				this.listener.onTimeOut(groupId,type,cancelUid);
			}

		}

	}
	
	
	public int requestCancel(int cancelUid, int cancelCid,int groupId,int type)
	{
		this.cancelCid = cancelCid;
		this.cancelUid = cancelUid;
		this.groupId = groupId;
		this.type = type;
		// The target fields are set before execute because sendRequest reads them; execute's
		// result is returned to the caller.
		return execute();
	}
	

}
