/*
 * Sends a phone number to the server for verification and reports to the manager's
 * verifyPhoneListener. Along with the number, reqId, version name, device and actionType, the
 * request carries the shared request counter and a signed value built from the number by
 * LoginUtil. retCode 0 calls the success method; other codes pass through with errMsg, and
 * transport or parse failures give -1 with a null message.
 */
package com.elretor.common.bindphone;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.LoginUtil;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 1. 验证手机号
 * 
 */
class VerifyPhoneTask extends BizHttpTask {

	final PhoneAccountManager manager;

	String phoneNumber = null;
	boolean incrementCounter;

	VerifyPhoneTask(PhoneAccountManager manager) {
		this.manager = manager;
	}

	// 需要初始化的参数
	@Override
	public void initParams(Object... params) {
		phoneNumber = (String) params[0];
		// A Boolean must be passed second; verifyPhone supplies it.
		incrementCounter = (Boolean) params[1];
	}

	/**
	 * reqData 包含 number、reqId、version、device、type、counter、token
	 * 
	 * 验证手机号 返回为：retCode 错误返回：
	 * 
	 * {"errMsg":"","retCode":"0"}
	 */

	@Override
	public int sendRequest(String url) {

		String finalUrl = null;

		try {
			JSONObject object = new JSONObject();
			object.put("number", phoneNumber);
			object.put("reqId", manager.getRequestId());

			object.put("version", ScreenUtils.getVersionName());
			object.put("device", "1");
			object.put("type", manager.actionType);

			// The static counter is read after the optional increment: starting from 1, a true
			// flag sends 2 and a later false flag sends 2 again.
			if (incrementCounter)
				++PhoneAccountManager.requestCounter;
			object.put("counter", PhoneAccountManager.requestCounter);

			String he = LoginUtil.buildSignedQuery(phoneNumber, 0, 43);
			// The signed value is URL-encoded before it goes into the JSON.
			object.put("token", URLEncoder.encode(he, "UTF-8"));

			finalUrl = "reqData=" + object.toString();
			finalUrl = ServerConfig.getVerifyCodeTokenUrl() + "&"
					+ finalUrl;
			

			// The full URL including reqData is logged here, while the other tasks log only the
			// base URL.
			AppLog.logError("ImoAccountPerationLogic", "请求地址=" + finalUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TaskScheduler.startMapTask(finalUrl, false, (Map) null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer resultType, Integer retType, byte[] byteRst) {

		// A non-zero resultType and a reply that fails to parse both report -1 with a null
		// message.
		if (resultType == 0) {
			try {
				String result = new String(byteRst, "UTF-8").trim();
				AppLog.logError("ImoAccountPerationLogic", "verifyPhone 响应数据=" + result);
				JSONObject object = new JSONObject(result);
				retCode = object.getInt("retCode");
				errMsg = object.optString("errMsg");

				if (manager.verifyPhoneListener != null) {
					if (retCode == 0) {
						manager.verifyPhoneListener.onVerifyPhoneSuccess(phoneNumber);
					} else {
						manager.verifyPhoneListener.onVerifyPhoneFail(phoneNumber,
								retCode, errMsg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();

				if (manager.verifyPhoneListener != null) {
					manager.verifyPhoneListener.onVerifyPhoneFail(phoneNumber, -1, null);
				}
			}
		} else {
			// 通知失败
			if (manager.verifyPhoneListener != null) {
				manager.verifyPhoneListener.onVerifyPhoneFail(phoneNumber, -1, null);
			}
		}

	}

	@Override
	protected boolean checkToken() {
		return false;
	}
}
