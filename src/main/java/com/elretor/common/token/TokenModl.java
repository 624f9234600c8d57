/*
 * Requests a login token from the login-center URL and spreads the reply into shared caches and
 * static connection settings. getToken builds the request from the cached login account through
 * getPublicTokenJson and posts it as the "jsontext" form parameter. Both the response callback and
 * the connection-failure callback go into parseResult. On return code 0, parseResult writes the
 * server address, company and user ids, token, accounts, authority flags and strategy values, then
 * calls onSuccess. Failures report onFail(9) for an empty reply or any exception, and onFail(2)
 * for a nonzero return code.
 */
package com.elretor.common.token;

import android.text.TextUtils;

import com.elretor.common.CGlobalPolicy;
import com.elretor.common.imohttp.DataConnection;
import com.elretor.common.imohttp.IMOHttpConnectionListener;
import com.elretor.common.imohttp.IMOUrlConnection;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.global.StrategyHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.VersionHelper;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenModl {
	private final String TAG = "TokenModl";
	/**
	 * Each getToken call replaces this listener and parseResult reads it later, so a second call
	 * before the first reply also receives the first reply's result.
	 */
	private OnGetTokenListener getTokenListener;

	/**
	 * 获取Token
	 * 
	 * @param listener
	 */
	public void getToken(OnGetTokenListener listener) {
		getTokenListener = listener;
		String strText = null;
		try {
			// If building the request throws, strText stays null and the request is still sent
			// with that null value.
			strText = getPublicTokenJson();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		LogFactory.e(TAG, "获取token的参数长度=" + (strText == null ? 0 : strText.length()));

		IMOUrlConnection conection = new IMOUrlConnection();
		LoginCacheHelper loginHelper = LocalCacheHelper
				.getLocalCacheInstance().getLoginHelper();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("jsontext", strText);
		conection.setParams(params);
		conection.setPost(true);
		conection.setUrl(loginHelper.getLoginCenterUrl());
		conection.setHttpConnectionListener(new IMOHttpConnectionListener() {

			@Override
			public void onResponse(final DataConnection dataConnection) {
				String result = null;
				try {
					result = dataConnection.getResponseContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result from a failed read is handled like an empty reply, giving
				// onFail(9).
				parseResult(result);

			}

			@Override
			public void onConnectionFail(int errorCode, int httpStatuscode) {
				// A connection failure passes null, so it reports the same code 9 as an empty
				// reply, and errorCode and the HTTP status are not passed on.
				parseResult(null);
			}
		});

		conection.setSpecialBizType(CGlobalPolicy.makeBusinessType(2, 0, 4));
		conection.conection();

	}

	private void parseResult(String result) {
		LogFactory.e(TAG, "parseResult,resule length =" + (result == null ? 0 : result.length()));
		String token = null;
		LoginCacheHelper loginHelper = LocalCacheHelper
				.getLocalCacheInstance().getLoginHelper();
		try {

			if (TextUtils.isEmpty(result)) {
				// 网络超时
				if (getTokenListener != null) {
					getTokenListener.onFail(9);
				}
			} else {
				JSONObject jo = new JSONObject(result);
				JSONObject jsontext = jo.getJSONObject("jsontext");
				// The default of -1 sends a reply that has neither "retCode" nor "ret" to the
				// failure branch (onFail(2)); if both keys are present, "retCode" is used.
				int retCode = -1;
				if (jsontext.has("retCode")) {
					retCode = jsontext.getInt("retCode");
				} else if (jsontext.has("ret")) {
					retCode = jsontext.getInt("ret");
				}
				if (retCode == 0) {
					String condIp = jsontext.optString("condIp");

					// Only when VersionHelper.isPrivate() is true is the host replaced by condIp;
					// the port keeps its current value and the socket address is rebuilt from the
					// two.
					if (VersionHelper.isPrivate()) {
						EngineConst.hostIP = condIp;
						int hostPort = EngineConst.hostPort;
						EngineConst.hostPort = hostPort;
						EngineConst.IMO_SERVER_ADDRESS = new InetSocketAddress(
								EngineConst.hostIP, EngineConst.hostPort);
					}
					// getString throws if "token" is missing, which ends in onFail(9) after the
					// address above has already been changed.
					token = jsontext.getString("token");
					
					// The company id is reset to Integer.MAX_VALUE and stays so unless "cid" is a
					// non-empty array; for example, "cid":[{"cid":42}] sets it to 42, and only the
					// first element is read.
					EngineConst.cId = Integer.MAX_VALUE;
					int cid = EngineConst.cId;
					int uid = jsontext.optInt("uid");
				
					if (jsontext.has("cid")
							&& jsontext.has("cid")) {
						JSONArray array = jsontext.optJSONArray("cid");
						if (array != null && array.length() > 0 ) {
							JSONObject object = array.getJSONObject(0);
							cid = object.getInt("cid");
							EngineConst.cId = cid;
						}
					}
					// optInt gives 0 when "uid" is absent, which keeps the previous
					// EngineConst.uId, while setid below still receives 0.
					if (uid != 0){
						EngineConst.uId = uid;
					}

					loginHelper.setid(cid,uid);
					loginHelper.setStrToken(token);
					
					loginHelper.setCorpAccount(jsontext.optString("cAccount"));
					loginHelper.setUserAccount(jsontext.optString("uAccount"));
					
					AuthorityHelper authorityHepler = LocalCacheHelper
							.getLocalCacheInstance().getAuthorityHepler();
					
					authorityHepler.setCreator(jsontext.optInt("creator"));
					
					authorityHepler.setVerify(jsontext.optInt("verify"));
					// "inited" is written only when present, whereas creator and verify fall back
					// to 0 when missing.
					if (jsontext.has("inited")) {
						authorityHepler.setInited(jsontext.optInt("inited"));
					}
					
					JSONObject stratgey = jsontext.optJSONObject("stratgey");
					
					// With no "stratgey" object in the reply, the strategy helper keeps its
					// earlier values.
					if ( stratgey != null) {
						StrategyHelper stgHelper = LocalCacheHelper.getLocalCacheInstance().getStrategyHelper();
						stgHelper.setOrganizeStrantegy(stratgey.optString("org"));
						stgHelper.setGroupStrantegy(stratgey.optString("grp"));
						stgHelper.setContactStrantegy(stratgey.optString("cont"));
						stgHelper.setSessionStrantegy(stratgey.optString("ses"));
						stgHelper.setOrganizeSum(stratgey.optInt("num"));
					}

					if (getTokenListener != null) {
						getTokenListener.onSuccess(token);
					}

				} else {
					// 失败
					if (getTokenListener != null) {
						getTokenListener.onFail(2);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any JSON error, including one raised after some caches were already updated, is
			// reported as code 9.
			if (getTokenListener != null) {
				getTokenListener.onFail(9);
			}
		}

	}
	
	/**
	 * The request content depends on the cached account type, and the whole JSON is returned
	 * URL-encoded as UTF-8 for the "jsontext" parameter.
	 */
	private String getPublicTokenJson() throws Exception {
		LoginCacheHelper loginHelper = LocalCacheHelper
				.getLocalCacheInstance().getLoginHelper();
		LogFactory.e(TAG, "LiteLogin - GetToken:[Account="
				+ loginHelper.getLoginAccount() + ",Domain="
				+ loginHelper.getLoginDomain() + ",loginCenterUrl="
				+ loginHelper.getLoginCenterUrl()
				+ "]");
		JSONObject jsonMainObject = new JSONObject();
		jsonMainObject.put("proto", "loginCenter get token req");
		jsonMainObject.put("ver", "1.2");
		jsonMainObject
				.put("imo_channel_name", IMOApp.getApp().getChannelName());
		jsonMainObject.put("version", SystemInfoManager.getStrVersion());
		jsonMainObject.put("tranid", "6995");
		jsonMainObject.put("targetIp", loginHelper.getSvrip());
		jsonMainObject.put("device", 1);
		jsonMainObject.put("netEnv", ConnectUtil.getNetEnv(IMOApp.getApp()));
		JSONObject jsonObject = new JSONObject();
		// Type 2 sends a mobile number, type 0 sends company and user accounts, type 1 also sends
		// a domain, and type 3 sends third-party fields with the cached flag. Any other type sends
		// only the password and appKey.
		if (loginHelper.getAccountType() == 2) {
			jsonObject.put("flag", "2");
			jsonObject.put("mobile", loginHelper.getMoblie());
		} else if (loginHelper.getAccountType() == 0) {
			jsonObject.put("flag", "0");
			jsonObject.put("cAccount", loginHelper.getLoginDomain());
			jsonObject.put("uAccount", loginHelper.getLoginAccount());
		} else if (loginHelper.getAccountType() == 1) {
			jsonObject.put("flag", "1");
			jsonObject.put("domain", loginHelper.getLoginDomain());
			jsonObject.put("cAccount", loginHelper.getLoginDomain());
			jsonObject.put("uAccount", loginHelper.getLoginAccount());
		} else if (loginHelper.getAccountType() == 3) {
			jsonObject.put("flag", loginHelper.getLoginFlag());
			jsonObject.put("sType", "" + (int) loginHelper.getThirdType());
			jsonObject.put("sToken", loginHelper.getThirdToken());
			jsonObject.put("sUid", loginHelper.getThirdUid());
		}
		// Every type except 3, including types that match no branch above, sends the MD5 of the
		// cached password.
		if (loginHelper.getAccountType() != 3) {
			jsonObject.put("password",
					MD5Encoder.encode(loginHelper.getLoginPwd()));
		}
		jsonObject.put("appKey", EngineConst.IMO_CLIENT_APP_KEY);
		
		jsonMainObject.put("content", jsonObject);

		return URLEncoder.encode(jsonMainObject.toString(), "UTF-8");
	}
}
