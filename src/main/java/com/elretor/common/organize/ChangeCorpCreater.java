/*
 * HTTP task that asks the server to move the corp creator role from the logged-in user to another
 * member. chanageCreater stores the target uid, cid and phone and calls execute(). The overridden
 * initParams records the current user's uid, cid and phone. sendRequest sends both identities as
 * JSON, and onGetHttpResult maps the reply to the callback. Every callback echoes the target
 * values, so the caller can tell which change finished.
 */
package com.elretor.common.organize;

import android.text.TextUtils;

import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.SysEnv;
import com.elretor.util.VersionHelper;

import org.json.JSONObject;

public class ChangeCorpCreater extends AbsBizHttpTask {
	private final String TAG = "GetWorkChatAcountByPhone";
	private String fromNumber;
	private int fromCid;
	private int fromUid;

	private String toNumber;
	private int toCid;
	private int toUid;

	private ChangeCorpCreaterCallback callback;

	public void setChangeCorpCreaterCallbac(ChangeCorpCreaterCallback cb) {
		this.callback = cb;
	}

	@Override
	public void initParams(Object... params) {
		fromUid = EngineConst.uId;
		fromCid = EngineConst.cId;
		// The sender's phone comes from the fallback chain in getPhoneNum and is never null, only
		// possibly empty.
		fromNumber = getPhoneNum();
	}

	@Override
	public int sendRequest(String sToken) {
		String reqData = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", sToken);
			// The current time in milliseconds serves as a per-request id string.
			obj.put("reqId", "" + System.currentTimeMillis());
			obj.put("fromNumber", fromNumber);
			obj.put("formCid", fromCid);
			obj.put("formUid", fromUid);
			obj.put("toNumber", toNumber);
			obj.put("toCid", toCid);
			obj.put("toUid", toUid);
			reqData = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The JSON is appended to the URL as the reqData parameter. The body argument is null.
		reqData = VersionHelper.getChangeCreatorUrl() + "&reqData=" + reqData;
		LogFactory.e(TAG, "URL =" + VersionHelper.getChangeCreatorUrl());
		return CLogicApi.doHttpRequestByJson(reqData, false, null,
				getBizType());
	}

	@Override
	public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
		// A ret of 0 only means a reply arrived. The retCode inside the JSON decides whether the
		// change succeeded.
		if (ret == 0) {
			try {
				String rspStr = new String(data, "UTF-8");
				rspStr = rspStr.trim();
				JSONObject obj = new JSONObject(rspStr);
				int retCode = obj.getInt("retCode");
				String errMsg = obj.optString("errMsg");
				if (retCode == 0) {
					if (callback != null) {
						callback.onChangeCorpCreater(toUid, toCid, toNumber);
					}
				} else {
					if (callback != null) {
						callback.onFail(toUid, toCid, toNumber, retCode, errMsg);
					}
				}
			} catch (Exception e) {
				if (callback != null) {
					// Unreadable or malformed JSON, or a missing retCode, is reported with retCode
					// -1 and the inherited errMsg field.
					callback.onFail(toUid, toCid, toNumber, -1, this.errMsg);
				}
			}
		} else { // 超时
			if (callback != null) {
				callback.onTimeOut(toUid, toCid, toNumber);
			}
		}
	}

	/**
	 * Looks up the phone in order: the login cache mobile, then the local user record's mobile
	 * account, then its mobile, then SysEnv.PHONE_NUMBER. The first non-empty value wins.
	 */
	public String getPhoneNum() {
		String phoneNum = "";
		LoginCacheHelper logHelper = LocalCacheHelper.getLocalCacheInstance()
				.getLoginHelper();
		phoneNum = logHelper.getMoblie();

		LogFactory.e(TAG, "CORP biz,getPhoneNum=" + phoneNum);
		if (TextUtils.isEmpty(phoneNum)) {
			// 在通讯录里查uid对应的本人手机号
			UserBaseInfo info = IMOApp.getApp().getUserManager()
					.getLocalUserBaseInfo(EngineConst.uId);
			if (info != null) {
				phoneNum = info.getMobileAccount();
				if (TextUtils.isEmpty(phoneNum))
					phoneNum = info.getMobile();
				LogFactory.e(TAG, "CORP biz,1,phoneNum=" + phoneNum);
			}
		}
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNum = SysEnv.PHONE_NUMBER;
		}
		return phoneNum;
	}

	/**
	 * The target fields must be set before execute(), because sendRequest and the result callbacks
	 * read them.
	 */
	public void chanageCreater(int uid, int cid, String phone) {
		toCid = cid;
		toUid = uid;
		toNumber = phone;
		execute();
	}
}
