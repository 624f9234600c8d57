/*
 * Sends the phone bind request and maps the reply to BindPhoneManager.verifyListener. execute
 * takes number, code and enforce, builds reqData from the user's cid, uid and URL-encoded token,
 * and fetches the reply as text within execute itself, using the manager's timeout. Callers tell
 * outcomes apart by retCode: 0 success, 15 with the bound and requested corp and names, any other
 * server code with empty strings, -2 when building, fetching or parsing throws, and -3 from
 * onTaskFail.
 */
package com.elretor.common.bindphone;

import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.ParamTask;
import com.elretor.util.AppLog;
import com.elretor.util.HttpUtil;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;

import org.json.JSONObject;

class BindRequestTask extends ParamTask {

	final BindPhoneManager manager;

	BindRequestTask(BindPhoneManager manager) {
		this.manager = manager;
	}

	/**
	 * 成功返回 {"errMsg":"","retCode":"0"}
	 * retCode 为 15 时 datas 中返回 bindedCorp、bindedName、bindCorp、bindName
	 */

	@Override
	public void execute(Object... objects) {

		String mobileNumber = (String) objects[0];
		String code = (String) objects[1];
		boolean enforce = (Boolean) objects[2];

		JSONObject object = new JSONObject();

		try {

			object.put("cid", "" + NetworkConstants.cid);
			object.put("uid", "" + NetworkConstants.uid);
			object.put("number", mobileNumber);
			object.put("device", "1");
			// enforce is sent as the string "true" or "false", not as a JSON boolean.
			object.put("enforce", Boolean.toString(enforce));
			object.put("code", code);
			object.put("token", URLEncoder
					.encode(LocalCacheHelper.getInstance().getLoginCache().getEncodedToken(),
							"utf-8"));
			object.put("reqId", "" + IdGenerator.nextIntId());

			// reqData is appended to the URL without URL encoding.
			String params = "reqData=" + object.toString();
			String baseUrl = ServerConfig.getBindMobileNumberUrl();
			String url = baseUrl + "&" + params;

			AppLog.logError(manager.logTag, "Bind 请求地址=" + baseUrl);
			String response = HttpUtil.getText(url, manager.timeoutMillis);

			response = response.trim();
			AppLog.logError(manager.logTag, "响应数据=" + response);

			object = new JSONObject(response);

			// retCode arrives as a string such as "0" and is parsed to int; a non-numeric value
			// throws NumberFormatException and ends in the -2 callback.
			String retCodeString = object.getString("retCode");
			int retCode = 0;
			if (retCodeString != null)
				retCode = Integer.valueOf(retCodeString);

			// 请求成功
			if (retCode == 0) {
				if (manager.verifyListener != null) {
					manager.verifyListener.onVerifySuccess();
				}
			} else if (15 == retCode) {
				if (manager.verifyListener != null) {
					// Only code 15 reads datas; if datas is absent the optString calls fail on
					// null and the listener receives -2 instead.
					object = object.optJSONObject("datas");
					String bindedCorp = object.optString("bindedCorp");
					String bindCorp = object.optString("bindCorp");
					String bindedName = object.optString("bindedName");
					String bindName = object.optString("bindName");
					manager.verifyListener.onVeryfyFailed(retCode, bindedCorp, bindedName, bindCorp,
							bindName);
				}
			} else {
				if (manager.verifyListener != null) {
					manager.verifyListener.onVeryfyFailed(retCode, "", "", "", "");
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a failed token encode or an unparseable reply, reports -2
			// with empty strings.
			if (manager.verifyListener != null) {
				manager.verifyListener.onVeryfyFailed(-2, "", "", "", "");
			}
		}

	}

	/**
	 * -3 marks a failure reported by the task framework, apart from the -2 raised inside execute.
	 */
	@Override
	public void onTaskFail(Object... objects) {

		if (manager.verifyListener != null) {
			manager.verifyListener.onVeryfyFailed(-3, "", "", "", "");
		}

	}
}
