/*
 * Runs three registration requests: the phone check, code validation and account creation. Each
 * runs as an AbsHttpWorkTask that sends reqData, a JSON object with a fixed reqId, to a
 * VersionHelper URL through HttpUtil.getHttpUrlContent. A server retCode of 0 maps to the matching
 * listener's success callback; any other code, or a local failure coded -1, maps to its failure
 * callback. Each listener is read when the result arrives, so one set before the response still
 * receives it, and a null listener drops the result.
 */
package com.elretor.common.register;
import com.elretor.common.bindphone.RegisterInfo;

import com.elretor.base.Task.AbsHttpWorkTask;
import com.elretor.util.HttpUtil;
import com.elretor.util.VersionHelper;

import org.json.JSONObject;

/**
 * 注册管理类
 */
public class ImoRegister {
	/**
	 * Set through the setters below; any left null skips that request's callbacks.
	 */
	private OnRegisterListener onRegisterListener;
	private OnVerifyPhoneListener onVerifyPhoneListener;
	private OnVerificationCodeListener onVerificationCodeListener;

	public ImoRegister() {

	}

	public void setOnRegisterListener(OnRegisterListener l) {
		this.onRegisterListener = l;
	}

	public void setOnVerifyPhoneListener(
			OnVerifyPhoneListener onVerifyPhoneListener) {
		this.onVerifyPhoneListener = onVerifyPhoneListener;
	}

	public void setOnVerificationCodeListener(
			OnVerificationCodeListener onVerificationCodeListener) {
		this.onVerificationCodeListener = onVerificationCodeListener;
	}

	public void verifyPhone(final String number) {

		AbsHttpWorkTask task = new AbsHttpWorkTask() {

			// Used when the task framework reports failure; errMsg is an empty string here, while
			// the other two methods pass null.
			@Override
			public void onTaskFail(Object... params) {
				String number = (String) params[0];
				if (onVerifyPhoneListener != null) {
					onVerifyPhoneListener.onVerifyPhoneFail(number, -1, "");
				}
			}

			@Override
			public void tDoWork(Object... params) {
				int retCode = -1;
				String errMsg = null;
				String number = (String) params[0];
				try {
					JSONObject obj = new JSONObject();
					obj.put("number", number);
					// reqId is the constant 122 in all three requests.
					obj.put("reqId", 122);
					String reqStr = "reqData=" + obj.toString();
					String json = HttpUtil.getHttpUrlContent(
							VersionHelper.getPhoneVerifyCodeUrl(), 5, reqStr);
					JSONObject retObj = new JSONObject(json);
					retCode = retObj.getInt("retCode");
					// errMsg is required: if it is missing, getString throws after retCode was
					// read and the catch resets retCode to -1, so even a retCode of 0 is reported
					// as failure.
					errMsg = retObj.getString("errMsg");
				} catch (Exception e) {
					e.printStackTrace();
					retCode = -1;
				}

				// On failure errMsg is null when the error happened before it was parsed.
				if (onVerifyPhoneListener != null) {
					if (retCode == 0) {
						onVerifyPhoneListener.onVerifyPhoneSuccess(number);
					} else {
						onVerifyPhoneListener.onVerifyPhoneFail(number, retCode,
								errMsg);
					}

				}
			}
			
		};
		task.execute(number);

	}

	/**
	 * Validates code for number at the validate-code URL, following the same retCode rules as
	 * verifyPhone, with errMsg null on task failure.
	 */
	public void verificationCode(final String number, final String code) {
		AbsHttpWorkTask task = new AbsHttpWorkTask() {

			@Override
			public void onTaskFail(Object... params) {
				String number = (String) params[0];
				String code = (String) params[1];
				int retCode = -1;
				String errMsg = null;
				if (onVerificationCodeListener != null) {
					onVerificationCodeListener.oVerificationCodeFail(number, code,
							retCode, errMsg);
				}
			}

			@Override
			public void tDoWork(Object... params) {
				int retCode = -1;
				String errMsg = null;
				String number = (String) params[0];
				String code = (String) params[1];
				try {
					JSONObject obj = new JSONObject();
					obj.put("number", number);
					obj.put("code", code);
					obj.put("reqId", 122);
					String reqStr = "reqData=" + obj.toString();
					String json = HttpUtil.getHttpUrlContent(
							VersionHelper.getValidateCodeUrl(), 5, reqStr);
					JSONObject retObj = new JSONObject(json);
					retCode = retObj.getInt("retCode");
					errMsg = retObj.getString("errMsg");
				} catch (Exception e) {
					e.printStackTrace();
					retCode = -1;
				}

				if (onVerificationCodeListener != null) {
					if (retCode == 0) {
						onVerificationCodeListener.oVerificationCodeSuccess(
								number, code);
					} else {
						onVerificationCodeListener.oVerificationCodeFail(
								number, code, retCode, errMsg);
					}
				}
			}
		};
		task.execute(number, code);

	}

	/**
	 * Sends the phone number, name and password from info to the registration URL and hands the
	 * same info object back in either callback.
	 */
	public void register(final RegisterInfo info) {
		AbsHttpWorkTask task = new AbsHttpWorkTask() {
			@Override
			public void onTaskFail(Object... params) {
				RegisterInfo info = (RegisterInfo) params[0];
				int retCode = -1;
				String errMsg = null;
				if (onRegisterListener != null) {
					onRegisterListener.onRegisterFail(retCode, errMsg, info);
				}
			}

			@Override
			public void tDoWork(Object... params) {
				int retCode = -1;
				String errMsg = null;
				RegisterInfo info = (RegisterInfo) params[0];
				try {
					JSONObject obj = new JSONObject();
					obj.put("number", info.getPhoneNumber());
					obj.put("name", info.getName());
					obj.put("pwd", info.getPwd());
					obj.put("reqId", 122);
					String reqStr = "reqData=" + obj.toString();
					String json = HttpUtil.getHttpUrlContent(
							VersionHelper.getUserRegUrl(), 5, reqStr);
					JSONObject retObj = new JSONObject(json);
					retCode = retObj.getInt("retCode");
					errMsg = retObj.getString("errMsg");
				} catch (Exception e) {
					e.printStackTrace();
					retCode = -1;
				}

				if (onRegisterListener != null) {
					if (retCode == 0) {
						onRegisterListener.onRegisterSuccess(info);
					} else {
						onRegisterListener.onRegisterFail(retCode, errMsg, info);
					}
				}
			}
		};

		task.execute(info);

	}

}
