/*
 * Checks an SMS code for a number with the server and reports to the manager's codeVerifyListener.
 * The number and code given to execute are stored by initParams, sent with a fresh reqId and the
 * manager's actionType, and returned unchanged in every callback. retCode 0 is success; a server
 * error code passes through with errMsg, and transport or parse failures give -1 with a null
 * message.
 */
package com.elretor.common.bindphone;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.Map;

import org.json.JSONObject;

class VerifyCodeTask extends BizHttpTask {

	final PhoneAccountManager manager;

	String number;
	String code;

	VerifyCodeTask(PhoneAccountManager manager) {
		this.manager = manager;
	}

	// 需要初始化的参数
	@Override
	public void initParams(Object... params) {
		number = (String) params[0];
		code = (String) params[1];
	}

	/**
	 * reqData 包含 number、reqId、type、code
	 * 
	 * Http协议 错误返回 ：
	 * 
	 * {"errMsg":"","retCode":"0"}
	 */
	@Override
	public int sendRequest(String url) {

		String finalUrl = null;

		try {
			JSONObject object = new JSONObject();
			object.put("number", number);
			object.put("code", code);
			object.put("reqId", manager.getRequestId());
			// The manager's actionType at send time, 1 unless setActionType changed it.
			object.put("type", manager.actionType);

			finalUrl = "reqData=" + object.toString();
			String baseUrl = ServerConfig.getValidateCodeUrl();
			finalUrl = baseUrl + "&" + finalUrl;

			AppLog.logError("ImoAccountPerationLogic", "请求地址=" + baseUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return TaskScheduler.startMapTask(finalUrl, false, (Map) null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer resultType, Integer retType, byte[] byteRst) {

		if (resultType == 0) {
			try {
				String result = new String(byteRst, "UTF-8").trim();
				AppLog.logError("ImoAccountPerationLogic", "响应数据=" + result);
				JSONObject object = new JSONObject(result);
				// getInt accepts "0" as well as 0; a missing retCode throws and reports -1.
				retCode = object.getInt("retCode");
				errMsg = object.optString("errMsg");

				// 通知短信验证码校验结果
				if (manager.codeVerifyListener != null) {
					if (retCode == 0) {
						manager.codeVerifyListener.onCodeVerifySuccess(number, code);
					} else {
						manager.codeVerifyListener.onCodeVerifyFail(number, code, retCode, errMsg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (manager.codeVerifyListener != null) {
					manager.codeVerifyListener.onCodeVerifyFail(number, code, -1, null);
				}
			}
		} else {
			// 通知失败
			if (manager.codeVerifyListener != null) {
				manager.codeVerifyListener.onCodeVerifyFail(number, code, -1, null);
			}
		}

	}

	@Override
	protected boolean checkToken() {
		return false;
	}
}
