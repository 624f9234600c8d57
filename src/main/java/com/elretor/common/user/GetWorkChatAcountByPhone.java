/*
 * Looks up a user's ids by phone number. getUserInfo passes the number to execute, and initParams
 * stores it for sendRequest. sendRequest appends JSON holding the token, a timestamp reqId and the
 * number to the lookup URL. onGetHttpResult maps the reply to found ids, an unregistered number or
 * a failure.
 */
package com.elretor.common.user;

import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import org.json.JSONObject;

public class GetWorkChatAcountByPhone extends AbsBizHttpTask {

	private static final String TAG = "GetWorkChatAcountByPhone";

	private IGetWorkChatAcountListener workChatAcountListener;
	private String number;

	public void setWorkChatAcountListener(
			IGetWorkChatAcountListener workChatAcountListener) {
		this.workChatAcountListener = workChatAcountListener;
	}

	@Override
	public void initParams(Object... params) {
		// params[0] must be a String, or the cast throws ClassCastException.
		number = (String) params[0];
	}

	@Override
	public int sendRequest(String token) {
		String str = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			obj.put("reqId", System.currentTimeMillis() + "");
			obj.put("number", number);
			str = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = VersionHelper.getUserByPhoneUrl() + "&reqData=" + str;
		LogFactory.e(TAG, "URL =" + VersionHelper.getUserByPhoneUrl());
		return CLogicApi.doHttpRequestByJson(url, false, null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer result, Integer errCode,
			byte[] responseData) {

		if (result == 0) {
			try {
				String s = new String(responseData, "UTF-8");
				s = s.trim();
				JSONObject obj = new JSONObject(s);
				int retCode = obj.getInt("retCode");

				// Any nonzero retCode, not one specific code, is reported as an unregistered
				// number.
				if (retCode == 0) {
					JSONObject datas = obj.getJSONObject("datas");
					int uid = datas.getInt("uid");
					int cid = datas.getInt("cid");
					if (workChatAcountListener != null) {
						workChatAcountListener.onGetWorkChat(uid, cid, number);
					}
				} else {
					// 这个手机号未注册
					if (workChatAcountListener != null) {
						workChatAcountListener.unRegister(number);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (workChatAcountListener != null) {
					// Parse errors and transport failures (below) both use -1, and only the
					// message text ("" or "net err") tells them apart.
					workChatAcountListener.onFail(-1, "");
				}
			}

		} else {
			if (workChatAcountListener != null) {
				workChatAcountListener.onFail(-1, "net err");
			}
		}
	}

	public void getUserInfo(String phone) {
		execute(phone);
	}
}
