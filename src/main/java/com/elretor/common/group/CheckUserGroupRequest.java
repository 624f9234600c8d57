/*
 * Asks the server to check a user against a group and reports a boolean to a CheckGroupListener.
 * requestCheck stores the type, group and user to check, then calls execute. sendRequest combines
 * them with the session user and company from initParams into a JSON reqData parameter on the
 * check URL. The reply's retCode gives true only when it is 7 and false for any other value. A
 * parse failure or non-zero status goes to onTimeOut.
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
 * 客户端群扫码请求
 */
public class CheckUserGroupRequest extends BizHttpTask {

	private int uid;
	private int cid;
	private int checkUid;
	private int groupId;
	private String device = "1";
	private long startTime = System.currentTimeMillis();
	private CheckGroupListener listener; // 监听器
	private int type; // 模块类型
	
	public void setListener(CheckGroupListener listener) {
		this.listener = listener;
	}


	@Override
	public void initParams(Object... params) {
		// The requester's identity comes from the current session, not from requestCheck.
		cid = NetworkConstants.companyId;
		uid = NetworkConstants.userId;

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
		
			reqData.put("checkUid", checkUid);
			reqData.put("groupId", groupId);
			reqData.put("device", device);
			reqData.put("type", type);
			// If building the JSON threw, data is still empty here and the URL carries an empty
			// reqData.
			data = reqData.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = data;
		try {
			url = ServerConfig.getCheckGroupUrl() + "&reqData="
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
				// Example: retCode 7 reports true and retCode 0 reports false, the reverse of
				// CancelUserJoinGroupRequest, where 0 means success. A missing retCode throws into
				// the catch.
				int retCode = obj.getInt("retCode");

				AppLog.logError("CheckUserGroupByWeb", "result="
						+ result);
				// 操作成功
				if (retCode == 7) {
					if (this.listener != null) {
						this.listener.onCheckGroup(type,groupId,checkUid,true);
					}
				}else if (this.listener != null) {
					this.listener.onCheckGroup(type,groupId,checkUid,false);
				}

			} catch (Exception e) {
				// A null or non-JSON body ends here and is reported as a timeout.
				e.printStackTrace();
				AppLog.logError("CheckUserGroupByWeb", "json异常");
				if (this.listener != null) {
					this.listener.onTimeOut(type,groupId,checkUid);
				}

			}
		} else {

			if (this.listener != null) {
				this.listener.onTimeOut(type,groupId,checkUid);
			}

		}

	}
	
	
	/**
	 * The parameter order is type, groupId, checkUid. The fields are set before execute because
	 * sendRequest reads them.
	 */
	public int requestCheck(int type, int groupId,int checkUid)
	{
		this.type = type;
		this.groupId = groupId;
		this.checkUid = checkUid;
		return execute();
	}
	

}
