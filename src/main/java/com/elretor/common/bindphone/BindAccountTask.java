/*
 * Binds a phone number and SMS code to the third-party login held in the local login cache, as a
 * scheduled HTTP task. PhoneAccountManager.bindAccount creates it and calls execute(number, code),
 * and initParams receives those two values in that order. sendRequest builds the reqData query,
 * and onGetHttpResult parses the reply and reports to the manager's bindAccountListener. The
 * listener field is read when the result arrives, so a listener set after the request was started
 * still gets the callback.
 */
package com.elretor.common.bindphone;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

class BindAccountTask extends BizHttpTask {
	final PhoneAccountManager manager;

	String number;
	String code;
	/**
	 * Read once in the constructor; its verify code, login type, password, login id, auth type and
	 * extra info fill the request, and its verify code is passed back in every callback.
	 */
	LoginCache userInfo;

	BindAccountTask(PhoneAccountManager manager) {
		LocalCacheHelper local = LocalCacheHelper.getInstance();
		this.manager = manager;
		userInfo = local.getLoginCache();
	}

	// 需要初始化的参数
	@Override
	public void initParams(Object... params) {
		// params[0] is the number and params[1] the code, matching the order bindAccount passes
		// them.
		number = (String) params[0];
		code = (String) params[1];
	}

	@Override
	public int sendRequest(String url) {
		String finalUrl = null;

		try {

			JSONObject object = new JSONObject();
			object.put("number", number);
			object.put("code", code);
			object.put("reqId", manager.getRequestId());
			object.put("sName", userInfo.getVerifyCode());
			object.put("flag", userInfo.getLoginType());
			object.put("sToken", userInfo.getPassword());
			object.put("sUid", userInfo.getLoginId());
			object.put("sType", userInfo.getAuthType());
			object.put("iconURL", userInfo.getExtraInfo());
			object.put("channel", IMOApp.getApp().getUmengChannel());
			object.put("version", ScreenUtils.getVersionCode());
			object.put("type", 2);

			// The whole JSON is URL-encoded as UTF-8 before going into the query, while the other
			// PhoneAccountManager tasks append reqData raw.
			finalUrl = "reqData=" + URLEncoder.encode(object.toString(), "UTF-8");

			String baseUrl = ServerConfig.getAccountBindUrl();
			finalUrl = baseUrl + "&" + finalUrl;

			AppLog.logError("ImoAccountPerationLogic", "请求地址=" + baseUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return TaskScheduler.startMapTask(finalUrl, false, (Map) null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer resultType, Integer retType, byte[] byteRst) {

		// resultType 0 means a body came back; any other value is reported as onFail with retCode
		// -1 and a null message.
		if (resultType == 0) {
			try {
				String result = new String(byteRst, "UTF-8").trim();
				AppLog.logError("ImoAccountPerationLogic", "响应数据=" + result);
				JSONObject object = new JSONObject(result);
				// getInt also accepts a numeric string such as "0"; a missing or non-numeric
				// retCode throws into the catch, which reports -1.
				retCode = object.getInt("retCode");
				boolean newAccount = false;
				if (retCode == 0) {
					// Read only on success: datas.newAccount of 1 gives true, any other or missing
					// value gives false; if datas itself is missing the call throws and the catch
					// reports -1.
					newAccount = 1 == object.optJSONObject("datas").optInt("newAccount");
				}

				errMsg = object.optString("errMsg");

				if (manager.bindAccountListener != null) {
					if (retCode == 0) {
						manager.bindAccountListener.onBindAccount(userInfo.getVerifyCode(), code,
								number, newAccount);
					} else {
						manager.bindAccountListener.onFail(userInfo.getVerifyCode(), code,
								number, retCode, errMsg);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				if (manager.bindAccountListener != null) {
					manager.bindAccountListener.onFail(userInfo.getVerifyCode(), code,
							number, -1, null);
				}
			}
		} else {
			// 通知失败
			if (manager.bindAccountListener != null) {
				manager.bindAccountListener.onFail(userInfo.getVerifyCode(), code, number, -1,
						null);
			}
		}

	}

	@Override
	protected boolean checkToken() {
		return false;
	}
}
