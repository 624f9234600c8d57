/*
 * Submits a new account registration built from a RegisterInfo and reports the result to the
 * manager's registerListener. The manager calls execute(info), and initParams keeps that info for
 * both the request and the callbacks. sendRequest adds client and device details and the MD5 hex
 * of the password. onGetHttpResult passes on success or the server's retCode and errMsg, each time
 * with the same RegisterInfo.
 */
package com.elretor.common.bindphone;

import com.elretor.global.IMOApp;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.DeviceInfo;
import com.elretor.util.Md5Util;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 3. 根据验证码验证注册
 * 
 */
class RegisterTask extends BizHttpTask {
	final PhoneAccountManager manager;

	RegisterInfo registerInfo;

	RegisterTask(PhoneAccountManager manager) {
		this.manager = manager;
	}

	// 需要初始化的参数
	@Override
	public void initParams(Object... params) {
		registerInfo = (RegisterInfo) params[0];
	}

	/**
	 * reqData 包含 number、name、pwd、code、reqId、imo_channel_name、version、MAC、IMEI、IMSI
	 * 
	 * HTTP协议 错误返回：{"errMsg" : "","retCode":"0"}
	 */
	@Override
	public int sendRequest(String url) {
		String finalUrl = null;

		try {
			ScreenUtils su = new ScreenUtils();

			JSONObject jo = new JSONObject();
			jo.put("number", registerInfo.getNumber());
			// Only the name is URL-encoded inside the JSON; the other fields go in as given.
			jo.put("name", URLEncoder.encode(registerInfo.getName(), "utf-8"));
			// The password goes out as its MD5 hex digest.
			jo.put("pwd", Md5Util.md5Hex(registerInfo.getPwd()));
			jo.put("code", registerInfo.getCode());
			jo.put("reqId", manager.getRequestId());
			jo.put("imo_channel_name", IMOApp.getApp().getUmengChannel());
			// version is sent as a string here, while BindAccountTask puts the raw value.
			jo.put("version", String.valueOf(ScreenUtils.getVersionCode()));
			jo.put("MAC", DeviceInfo.getMacAddress());
			jo.put("IMEI", ServerConfig.getImei());
			jo.put("IMSI", DeviceInfo.subscriberId);

			// reqData is appended to the URL without URL encoding.
			finalUrl = "reqData=" + jo.toString();
			String baseUrl = ServerConfig.getRegisterUrl();
			finalUrl = baseUrl + "&" + finalUrl;
			AppLog.logError("ImoAccountPerationLogic", "请求地址 register=" + baseUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return TaskScheduler.startMapTask(finalUrl, false, (Map) null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer resultType, Integer retType, byte[] byteRst) {

		// A non-zero resultType and any parse error both report retCode -1 with a null message.
		if (resultType == 0) {
			try {
				String result = new String(byteRst, "UTF-8").trim();
				AppLog.logError("ImoAccountPerationLogic", "响应数据=" + result);

				JSONObject object = new JSONObject(result);
				// getInt accepts a numeric string such as "0"; a missing retCode throws into the
				// catch.
				retCode = object.getInt("retCode");
				errMsg = object.optString("errMsg");

				if (manager.registerListener != null) {
					if (retCode == 0) {
						manager.registerListener.onRegisterSuccess(registerInfo);
					} else {
						manager.registerListener.onRegisterFail(retCode, errMsg, registerInfo);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// 通知失败
				if (manager.registerListener != null) {
					manager.registerListener.onRegisterFail(-1, null, registerInfo);
				}
			}
		} else {
			// 通知失败
			if (manager.registerListener != null) {
				manager.registerListener.onRegisterFail(-1, null, registerInfo);
			}
		}

	}

	@Override
	protected boolean checkToken() {
		return false;
	}
}
