/*
 * Resets a user's password by SMS code or by token and reports to the manager's setPwdListener.
 * Arguments arrive as number, password, code-or-token and valid, and valid picks which key carries
 * the third value. Success returns the number and the plain new password to the listener, while
 * failures return the code or token instead.
 */
package com.elretor.common.bindphone;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.Md5Util;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

class ResetPwdTask extends BizHttpTask {
	final PhoneAccountManager manager;

	String number;
	String pwd;
	String token;
	int valid;

	ResetPwdTask(PhoneAccountManager manager) {
		this.manager = manager;
	}

	// 需要初始化的参数
	@Override
	public void initParams(Object... params) {
		number = (String) params[0];
		pwd = (String) params[1];
		token = (String) params[2];
		// The cast needs a boxed Integer in params[3]; resetPassword supplies one.
		valid = (Integer) params[3];
	}

	/*
	 * { number: 用户手机号， token: 验证码（token） 或 验证码， pwd: 用户输入的密码，
	 * reqId:请求的id， valid: 值为0 or 1, 1. 验证码为验证码， 0 . 验证码为token }
	 */

	@Override
	public int sendRequest(String url) {
		String finalUrl = null;
		try {
			JSONObject object = new JSONObject();
			object.put("number", URLEncoder.encode(number, "UTF-8"));
			// valid 0 sends the value URL-encoded under token; any other value sends it unchanged
			// under code, and valid itself is sent too.
			if (valid == 0)
				object.put("token", URLEncoder.encode(token, "UTF-8"));
			else
				object.put("code", token);

			// Only the MD5 hex of the password is sent; the listener still receives the plain pwd
			// on success.
			object.put("pwd", Md5Util.md5Hex(pwd));
			object.put("reqId", manager.getRequestId());
			object.put("valid", valid);

			finalUrl = "reqData=" + object.toString();
			String baseUrl = ServerConfig.getResetPasswordUrl();
			finalUrl = baseUrl + "&" + finalUrl;
			AppLog.logError("ImoAccountPerationLogic", "请求地址 resetPwd=" + baseUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return TaskScheduler.startMapTask(finalUrl, false, (Map) null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer resultType, Integer retType, byte[] byteRst) {

		// -1 with a null message covers both a non-zero resultType and a reply that fails to
		// parse.
		if (resultType == 0) {
			try {
				String result = new String(byteRst, "UTF-8").trim();
				AppLog.logError("ImoAccountPerationLogic", "响应数据=" + result);
				JSONObject object = new JSONObject(result);
				retCode = object.getInt("retCode");
				errMsg = object.optString("errMsg");
				
				// 通知密码设置结果
				if (manager.setPwdListener != null) {
					if (retCode == 0) {
						manager.setPwdListener.onSetPwdSuccess(number, pwd);
					} else {
						manager.setPwdListener.onSetPwdFail(number, token, retCode, errMsg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (manager.setPwdListener != null) {
					manager.setPwdListener.onSetPwdFail(number, token, -1, null);
				}
			}
		} else {
			// 通知失败
			if (manager.setPwdListener != null) {
				manager.setPwdListener.onSetPwdFail(number, token, -1, null);
			}
		}

	}

	@Override
	protected boolean checkToken() {
		return false;
	}
}
