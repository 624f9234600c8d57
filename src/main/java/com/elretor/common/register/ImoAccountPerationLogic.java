/*
 * Runs account flows against HTTP endpoints: requesting a phone verification code, checking that
 * code, registering, resetting a password by code or token, and binding a third-party login to a
 * phone. Each public call wraps its work in an AbsHttpWorkTask and starts it with execute. tDoWork
 * builds a JSON object, appends it as a reqData query parameter to a URL from VersionHelper, sends
 * a GET with httpTimeOut, and reads retCode and errMsg from the JSON reply. A retCode of 0 goes to
 * the matching listener's success callback; any other code, an exception (leaving retCode at -1)
 * or onTaskFail goes to its fail callback. Listeners and the mode are fields read when the task
 * runs, so they should be set before the call.
 */
package com.elretor.common.register;
import com.elretor.common.bindphone.RegisterInfo;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsHttpWorkTask;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.util.HttpUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.VersionHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ImoAccountPerationLogic {

	private OnRegisterListener onRegisterListener;
	private OnVerifyPhoneListener onVerifyPhoneListener;
	private OnVerificationCodeListener onVerificationCodeListener;
	private OnResetPwdListener pwdListener;
	private OnBindAccountListener onBindAccountListener;
	/**
	 * Passed unchanged as the timeout of every HttpUtil.httpGetData call in this class.
	 */
	private int httpTimeOut = 5000;
	/**
	 * Sent as the type field only by verifyPhone and verificationCode; it defaults to VERIFY_REG,
	 * and setMode stores any int without checking it against the three constants.
	 */
	private int currType = VERIFY_REG;
	public static final int VERIFY_REG = 1;
	public static final int VERIFY_REPWD = 2;
	public static final int VERIFY_BIND = 3;

	public void setMode(int mode) {
		this.currType = mode;
	}

	public void setOnRegisterListener(OnRegisterListener l) {
		onRegisterListener = l;
	}

	public void setOnVerifyPhoneListener(OnVerifyPhoneListener onVerifyPhoneListener) {
		this.onVerifyPhoneListener = onVerifyPhoneListener;
	}

	public void setOnVerificationCodeListener(OnVerificationCodeListener onVerificationCodeListener) {
		this.onVerificationCodeListener = onVerificationCodeListener;
	}
	
	public void setOnResetPwdListener(OnResetPwdListener l){
		pwdListener = l;
	}
	
	public void setOnBindAccountListener(OnBindAccountListener l){
		onBindAccountListener = l;
	}
	
	/**
	 * Static, so one count is shared by every instance for the life of the process. verifyPhone
	 * increments it only when bIncCounter is true and always sends the current value: a first call
	 * with true sends 2, and a first call with false sends 1.
	 */
	private static int ms_counter = 1;

	/**
	 * Draws a new id from CIdGenerator on every call instead of caching one.
	 */
	public long getReqId() {
		return CIdGenerator.getNextClinetId();
	}

	/**
	 * Asks the server to send a code to number; the listener gets the same number back on both
	 * success and failure.
	 */
	public void verifyPhone(String number, boolean bIncCounter) {
		AbsHttpWorkTask work = new AbsHttpWorkTask() {
			@Override
			public void tDoWork(Object... params) {
				String number = (String) params[0];
				boolean bIncCounter = (Boolean) params[1];
				// Stays -1 if building the request, the request itself or parsing throws, so a
				// failure without a usable reply is reported as -1 with a null errMsg.
				int retCode = -1;
				String errMsg = null;

				try {
					JSONObject obj = new JSONObject();
					obj.put("number", number);
					obj.put("reqId", getReqId());
					obj.put("type", currType);

					// The increment runs inside the task, before the value is put into the
					// request.
					if (bIncCounter)
						ms_counter++;
					
					obj.put("counter", ms_counter);
					
					String reqData = "reqData=" + obj.toString();
					String url = VersionHelper.getPhoneVerifyCodeUrl()
							+ "&" + reqData;

					LogFactory.e("ImoAccountPerationLogic", "请求地址=" + url + "\n请求参数="
							+ reqData);
					String result = HttpUtil
							.httpGetData(url, httpTimeOut);

					// Trimmed before parsing; a null result throws here and ends in the catch with
					// retCode still -1.
					result = result.trim();
					LogFactory.e("ImoAccountPerationLogic", "响应数据=" + result);

					JSONObject resultObj = new JSONObject(result);
					// getInt throws when retCode is absent, which also leaves -1; optString gives
					// an empty string when errMsg is absent.
					retCode = resultObj.getInt("retCode");
					errMsg = resultObj.optString("errMsg");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 完成监听
				if (onVerifyPhoneListener != null) {
					if (retCode == 0) {
						onVerifyPhoneListener.onVerifyPhoneSuccess(number);
					} else {
						onVerifyPhoneListener.onVerifyPhoneFail(number, retCode,
								errMsg);
					}
				}
			}

			@Override
			public void onTaskFail(Object... params) {
				String number = (String) params[0];
				boolean bIncCounter = (Boolean) params[1];

				int retCode = -1;
				String errMsg = null;

				// Reports the same -1 and null errMsg that tDoWork reports when its request
				// throws.
				if (onVerifyPhoneListener != null) {
					onVerifyPhoneListener.onVerifyPhoneFail(number, retCode, errMsg);
				}
			}
		};

		work.execute(number, bIncCounter);
	}

	/**
	 * Checks code for number; success returns both values through oVerificationCodeSuccess.
	 */
	public void verificationCode(String number, String code) {
		AbsHttpWorkTask work = new AbsHttpWorkTask() {
			@Override
			public void tDoWork(Object... params) {
				String number = (String) params[0];
				String code = (String) params[1];
				int retCode = -1;
				String errMsg = null;

				try {
					JSONObject obj = new JSONObject();
					obj.put("number", number);
					obj.put("code", code);
					obj.put("reqId", getReqId());
					obj.put("type", currType);
					String reqData = "reqData=" + obj.toString();
					String url = VersionHelper.getValidateCodeUrl()
							+ "&" + reqData;

					LogFactory.e("ImoAccountPerationLogic", "请求地址=" + url + "\n请求参数="
							+ reqData);
					String result = HttpUtil
							.httpGetData(url, httpTimeOut);

					result = result.trim();
					LogFactory.e("ImoAccountPerationLogic", "响应数据=" + result);

					JSONObject resultObj = new JSONObject(result);
					retCode = resultObj.getInt("retCode");
					errMsg = resultObj.optString("errMsg");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 完成监听
				if (onVerificationCodeListener != null) {
					if (retCode == 0) {
						onVerificationCodeListener.oVerificationCodeSuccess(number,
								code);
					} else {
						onVerificationCodeListener.oVerificationCodeFail(number, code,
								retCode, errMsg);
					}
				}
			}

			@Override
			public void onTaskFail(Object... params) {
				String number = (String) params[0];
				String code = (String) params[1];
				int retCode = -1;
				String errMsg = null;
				// 完成监听
				if (onVerificationCodeListener != null) {
					onVerificationCodeListener.oVerificationCodeFail(number, code,
							retCode, errMsg);
				}
			}
		};

		work.execute(number, code);
	}

	/**
	 * 注册
	 * 
	 * @param info
	 */
	public void register(final RegisterInfo info) {
		AbsHttpWorkTask work = new AbsHttpWorkTask() {

			@Override
			public void tDoWork(Object... params) {

				// The task reads the RegisterInfo passed to execute, which is the same object as
				// the info parameter.
				RegisterInfo info = (RegisterInfo) params[0];

				int retCode = -1;
				String errMsg = null;

				try {
					SystemInfoManager sysInfo = new SystemInfoManager();

					JSONObject obj = new JSONObject();
					obj.put("number", info.getPhoneNumber());
					// The name is URL-encoded as UTF-8 inside the JSON, and the password is sent
					// only as its MD5Encoder hash.
					obj.put("name",
							URLEncoder.encode(info.getName(), "utf-8"));
					obj.put("pwd", MD5Encoder.encode(info.getPwd()));
					obj.put("code", info.getCode());
					obj.put("reqId", getReqId());
					obj.put("imo_channel_name", IMOApp.getApp()
							.getChannelName());
					obj.put("version", String.valueOf(SystemInfoManager.getVersion()));

					String reqData = "reqData=" + obj.toString();
					String url = VersionHelper.getUserRegUrl()
							+ "&" + reqData;

					// Only the base URL is logged here, not the reqData that carries the user's
					// details.
					LogFactory.e("ImoAccountPerationLogic", "请求地址="
							+ VersionHelper.getUserRegUrl());
					String result = HttpUtil
							.httpGetData(url, httpTimeOut);

					result = result.trim();
					LogFactory.e("ImoAccountPerationLogic", "响应数据=" + result);

					JSONObject resultObj = new JSONObject(result);
					retCode = resultObj.getInt("retCode");
					errMsg = resultObj.optString("errMsg");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 完成监听
				if (onRegisterListener != null) {
					if (retCode == 0) {
						onRegisterListener.onRegisterSuccess(info);
					} else {
						onRegisterListener.onRegisterFail(retCode, errMsg, info);
					}
				}

			}

			@Override
			public void onTaskFail(Object... params) {
				RegisterInfo info = (RegisterInfo) params[0];
				int retCode = -1;
				String errMsg = null;
				// 完成监听
				if (onRegisterListener != null) {
					onRegisterListener.onRegisterFail(retCode, errMsg, info);
				}
			}
		};

		work.execute(info);
	}
	
	
	public void resetPwd(final String phone, final String pwd,
			final String codeOrToken) {
		// valid 1 means codeOrToken is sent as a verification code.
		resetPwd(phone, pwd, codeOrToken, 1);
	}
	
	public void resetPwdByToken(final String acount, final String pwd,
			final String token){
		// valid 0 means the third argument is sent as a token.
		resetPwd(acount, pwd, token, 0);
	}

	/**
	 * valid chooses how codeOrToken is sent: 0 puts it URL-encoded under token, and any other
	 * value puts it unchanged under code; valid itself is also sent.
	 */
	public void resetPwd(final String phone, final String pwd,
			final String codeOrToken, final int valid) {
		AbsHttpWorkTask work = new AbsHttpWorkTask() {

			@Override
			public void tDoWork(Object... params) {

				String phone = (String) params[0];
				String pwd = (String) params[1];
				String codeOrToken = (String) params[2];
				int valid = (Integer) params[3];

				int retCode = -1;
				String errMsg = null;

				try {
					JSONObject obj = new JSONObject();
					// The number is URL-encoded here, unlike in verifyPhone and bindAcount.
					obj.put("number", URLEncoder.encode(phone, "UTF-8"));
					if(valid == 0){
						obj.put("token", URLEncoder.encode(codeOrToken, "UTF-8"));
					}else{
						obj.put("code", codeOrToken);
					}
					obj.put("pwd", MD5Encoder.encode(pwd));
					obj.put("reqId", getReqId());
					obj.put("valid", valid);

					String reqData = "reqData=" + obj.toString();

					String url = VersionHelper.getResetPwdUrl()
							+ "&" + reqData;

					LogFactory.e("ImoAccountPerationLogic", "请求地址="
							+ VersionHelper.getResetPwdUrl());
					String result = HttpUtil
							.httpGetData(url, httpTimeOut);

					result = result.trim();
					LogFactory.e("ImoAccountPerationLogic", "响应数据=" + result);

					JSONObject resultObj = new JSONObject(result);
					retCode = resultObj.getInt("retCode");
					errMsg = resultObj.optString("errMsg");
				} catch (Exception e) {

					e.printStackTrace();
				}

				// 完成监听
				if (pwdListener != null) {
					if (retCode == 0) {
						// Success returns the plain pwd to the listener, not the hash that was
						// sent.
						pwdListener.onSetPwdSuccess(phone, pwd);
					} else {
						pwdListener.onSetPwdFail(phone, codeOrToken, retCode,
								errMsg);
					}
				}

			}

			@Override
			public void onTaskFail(Object... params) {

				String phone = (String) params[0];
				String pwd = (String) params[1];
				String token = (String) params[2];
				int valid = (Integer) params[3];
				
				int retCode = -1;
				String errMsg = null;
				// 完成监听
				if (pwdListener != null) {
					pwdListener.onSetPwdFail(phone, token, retCode, errMsg);
				}
			}
		};

		work.execute(phone, pwd, codeOrToken,valid);

	}
	
	/**
	 * Binds the third-party identity cached in LoginCacheHelper to phone using code, and reports
	 * whether the server created a new account.
	 */
	public void bindAcount(final String phone,final String code){
		
		AbsHttpWorkTask work = new AbsHttpWorkTask() {

			@Override
			public void tDoWork(Object... params) {
				
				String phone = (String) params[0];
				String code = (String) params[1];
				
				int retCode = -1;
				String errMsg = null;
				boolean newAcount = false;
				
				// The helper is read when the task runs, so the third-party nickname, flag, token,
				// uid and type must already be cached; a null nickname throws in URLEncoder.encode
				// and is reported as a failure.
				LoginCacheHelper helper = 
						LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
				try {
					JSONObject obj = new JSONObject();
					obj.put("number",phone);
					obj.put("code", code);
					obj.put("reqId", getReqId());
					// 三方用户名称
					obj.put("sName",
							URLEncoder.encode(helper.getThirdNickname(), "UTF-8"));
					// 三方登陆标识
					obj.put("flag", helper.getLoginFlag());
					obj.put("sToken", helper
							.getThirdToken());
					obj.put("sUid", helper
							.getThirdUid());
					obj.put("sType",
							helper.getThirdType());
					obj.put("channel", IMOApp.getApp().getChannelName());
					obj.put("version", SystemInfoManager.getVersion());
					// type is fixed at 2 here instead of coming from currType.
					obj.put("type", 2);
					String reqData = "reqData=" + obj.toString();

					String url = VersionHelper.getAccountBindUrl()
							+ "&" + reqData;

					LogFactory.e("ImoAccountPerationLogic", "请求地址="
							+ VersionHelper.getAccountBindUrl());
					String result = HttpUtil
							.httpGetData(url, httpTimeOut);

					// Unlike the other requests, this reply is parsed without trimming.
					LogFactory.e("ImoAccountPerationLogic", "响应数据=" + result);

					JSONObject resultObj = new JSONObject(result);
					retCode = resultObj.getInt("retCode");
					if (retCode == 0) {
						// 是否是新账号
						int state = resultObj.optJSONObject("datas").optInt("newAccount");
						if(state == 1){
							newAcount = true;
						}else{
							newAcount = false;
						}
					}
					errMsg = resultObj.optString("errMsg");
				} catch (Exception e) {

					e.printStackTrace();
					// Reset because retCode may already be 0 when reading datas throws.
					retCode = -1;
				}
				setFinishFlag(true);

				// 完成监听
				if (onBindAccountListener != null) {
					if (retCode == 0) {
						// Both callbacks read the nickname from the helper again and pass the
						// unencoded value.
						onBindAccountListener.onBindAccount(helper.getThirdNickname(),code,phone,newAcount);
					} else {
						onBindAccountListener.onFail(helper.getThirdNickname(),code,phone,retCode,errMsg);
					}
				}
				
			}

			@Override
			public void onTaskFail(Object... params) {
				String phone = (String) params[0];
				String code = (String) params[1];
				int retCode = -1;
				String errMsg = null;
				LoginCacheHelper helper = 
						LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
				// 完成监听
				if (onBindAccountListener != null) {
					onBindAccountListener.onFail(helper.getThirdNickname(),code,phone,retCode,errMsg);
				}
			}
		};
		work.execute(phone,code);
	}
}
