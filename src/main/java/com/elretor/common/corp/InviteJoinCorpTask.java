/*
 * Sends an invitation for a phone number to join the current company and reports the outcome
 * through an InviteJoinListener. start cleans the phone, stores the name, source and flag, and
 * runs the task. sendRequest puts them into a JSON reqData on the link-creation URL.
 * onGetHttpResult builds an InviteResult from retCode and the optional datas object. It stores a
 * status for the phone on success or on code 14, then calls onInviteJoin, onFail or onTimeOut.
 */
package com.elretor.common.corp;

import com.elretor.database.dao.NumberStatusDao;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.StatusItem;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 邀请加入公司的接口
 */
public class InviteJoinCorpTask extends BizHttpTask {

	private String reqId;
	private int corpId;
	private int userId;
	// 向面邀请的手机号码
	private String phone;
	private boolean inviteFlag;
	private int source;
	private String name;
	private InviteJoinListener listener;

	@Override
	public void initParams(Object... objects) {
		// Request id is the current time in milliseconds; company and user come from the current
		// session values.
		reqId = System.currentTimeMillis() + "";
		corpId = NetworkConstants.currentCid;
		userId = NetworkConstants.currentUid;
	}

	@Override
	public int sendRequest(String token) {

		String reqData = "";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("token", token);
			jsonObj.put("reqId", reqId);
			jsonObj.put("token", token);
			jsonObj.put("cid", corpId);
			jsonObj.put("uid", userId);
			jsonObj.put("source", source);
			// Sent as 0 when inviteFlag is true and 1 when it is false.
			jsonObj.put("flagInvite", inviteFlag?0:1);
			// URLEncoder.encode throws on a null name; the catch swallows that, leaving reqData as
			// the empty string.
			jsonObj.put("objPhone", URLEncoder.encode(phone, "UTF-8"));
			jsonObj.put("objName", URLEncoder.encode(name, "UTF-8"));

			reqData = jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = ServerConfig.getLinkCreateUrl() + "&reqData="
				+ reqData;
		
		// 请求数据中含 token，只记录接口地址
		AppLog.logError("InviteJoinCorp", "URL ="+ServerConfig.getLinkCreateUrl());
		return TaskScheduler.startStringMapTask(url, false,
				null, getBizType());
	}

	public void onGetHttpResult(Integer task, Integer ret, byte[] data) {
		if (task == 0) {
			try {
				String result = new String(data, "UTF-8");
				result = result.trim();
				JSONObject jsonObject = new JSONObject(result);
				int resultCode = jsonObject.getInt("retCode");
				// The value is discarded, but a reply lacking errMsg still throws here and ends in
				// onTimeOut.
				jsonObject.getString("errMsg");
				InviteResult inviteResult = new InviteResult();
				inviteResult.setPhone(phone);
				// The userName field carries the error message looked up for resultCode, not a
				// person's name.
				inviteResult.setUserName(IMOApp
						.getInstance().getCorpBizManager()
						.getErrorMessage(resultCode));
				inviteResult.setResultCode(resultCode);
				inviteResult
						.setInviteFlag(inviteFlag);
				NumberStatusDao statusDao = new NumberStatusDao(
						ChatDataManager.getInstance().getDatabase());
				StatusItem item = null;
				// 记录详细结果
				JSONObject datas = jsonObject.optJSONObject("datas");
				// datas is optional; the opt getters give "" or 0 for missing keys, so uid stays 0
				// when the server names no user.
				if (datas != null) {
					inviteResult.setLinkCode(datas
							.optString("linkCode"));
					inviteResult.setLinkUrl(datas
							.optString("linkUrl"));
					inviteResult.setSmsStr(datas
							.optString("smsStr"));
					inviteResult.setCardStr(datas
							.optString("cardStr"));
					inviteResult.setCid(datas.optInt("cid"));
					inviteResult.setUid(datas.optInt("uid"));
				}
				if (resultCode == 0) {
					StatusItem newItem = new StatusItem(
							phone, 2);
					// A positive uid counts as one invited user and triggers a member reload
					// before the status is saved.
					if (inviteResult.getUid() > 0) {
						newItem.setCount(1);
						IMOApp.getInstance()
								.getCorpTreeManager()
								.reloadMembers();
					}
					if (inviteFlag && source != 1 && source == 2) {
					}
					statusDao.saveStatus(newItem);
					inviteResult.setMessage(newItem);
					if (listener != null) {
						listener.onInviteJoin(inviteResult);
					}
				} else {
					// Only code 14 stores a status (4) for the phone; for other codes item stays
					// null and onFail gets a null message.
					if (resultCode == 14) {
						item = new StatusItem(
								phone, 4);
						statusDao.saveStatus(item);
					}

					inviteResult.setMessage(item);
					if (listener != null) {
						listener.onFail(inviteResult);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onTimeOut(phone, name);
				}
			}
		} else {
			if (listener != null) {
				listener.onTimeOut(phone, name);
			}
		}
	}
	
	public void setListener(InviteJoinListener listener) {
		this.listener = listener;
	}
	
	/**
	 * replace strips every "+86" in the text, e.g. "+86123" becomes "123"; a null phone throws
	 * here before the task runs.
	 */
	public int start(String phone, String name, int source, boolean inviteFlag) {
		this.phone = phone.replace("+86", "");

		this.name = name;
		this.inviteFlag = inviteFlag;
		
		this.source = source;
		
		return this.execute();
	}
}
