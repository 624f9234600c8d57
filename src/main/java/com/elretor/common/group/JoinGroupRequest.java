/*
 * Asks the server to add the current session user to a group and reports the outcome through a
 * JoinGroupListener. requestJoin stores the group, type and the caller-supplied uid and cid, then
 * calls execute, while initParams fills joinUid and joinCid from the session. sendRequest sends
 * all of these as JSON in a reqData query parameter. onGetHttpResult treats retCode 0 or 7 as
 * joined.
 */
package com.elretor.common.group;

import com.elretor.common.MediaSettings;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  客户端加入群组请求
 *
 */
public class JoinGroupRequest extends BizHttpTask {

	private int uid;
	private int cid;
	private int joinUid;
	private int joinCid;
	private int groupId;
	private String device = "1";

	private long startTime = System.currentTimeMillis();

	private JoinGroupListener listener;
	private int type;

	public void setListener(JoinGroupListener listener) {
		this.listener = listener;
	}

	@Override
	public void initParams(Object... params) {
		// Unlike the other group requests, here the session identity fills the join fields, and
		// uid and cid come from requestJoin.
		joinUid = NetworkConstants.userId;
		joinCid = NetworkConstants.companyId;
	}

	@Override
	public int sendRequest(String token) {

		String data = "";
		JSONObject reqData = new JSONObject();
		try {

			reqData.put("token", token);
			reqData.put("reqId", "" + System.currentTimeMillis());
			reqData.put("cid", cid);
			reqData.put("uid", uid);
			reqData.put("joinUid", joinUid);
			reqData.put("joinCid", joinCid);
			reqData.put("groupId", groupId);
			reqData.put("device", device);
			reqData.put("type", type);
			data = reqData.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
        HashMap<String,String> paramMap = new HashMap<String,String>();
        String url = data;
        paramMap.put("reqData", data);
        try {
            // The payload travels URL-encoded in the query string after '&'.
            url = ServerConfig.getJoinGroupUrl() + "&reqData="+ URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		return TaskScheduler.startMapTask(url, false, (Map) null, getBizType());
	}

	@Override
	public int getBizType() {
		// Uses the same packed key as GroupQrCodeRequest and QrCodeRequest.
		return MediaSettings.packKey(100, 0, 4);
	}

	@Override
	public void onGetHttpResult(Integer status, Integer errCode,
			byte[] content) {
		if (status == 0) {
			try {
				String result = new String(content, "UTF-8").trim();
				JSONObject obj = new JSONObject(result);
				// Example: retCode 0 and 7 both call onJoinGroup, and retCode 3 calls onFail with
				// 3. A missing retCode throws into the catch.
				int retCode = obj.getInt("retCode");

				AppLog.logError("JoinGroupByWeb", "result="
						+ result);
				// 操作成功
				if (retCode == 0 || retCode == 7) {
					if (this.listener != null) {
						this.listener.onJoinGroup(groupId,type);

					}
				} else if (listener != null)
					listener.onFail(retCode, groupId,type);

			} catch (Exception e) {
				// A null or non-JSON body is reported as a timeout, like a non-zero status.
				e.printStackTrace();
				AppLog.logError("JoinGroupByWeb", "json异常");
				if (this.listener != null) {
					this.listener.onTimeOut(groupId,type);
				}
			}
		} else {

			if (this.listener != null) {
				this.listener.onTimeOut(groupId,type);
			}

		}

	}

	/**
	 * The fields are stored before execute because sendRequest reads them. Unlike the other
	 * requests, execute's result is not returned.
	 */
	public void requestJoin(int groupId, int type, int uid,int cid) {
		this.groupId = groupId;
		this.type = type;
		this.uid = uid;
		this.cid = cid;
		execute();

	}

}
