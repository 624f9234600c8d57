/*
 * Requests a login token from the login center and applies the reply to the global connection
 * settings and the login caches. DoWork builds a URL-encoded JSON request, hands it to a map task
 * and yields in eFetching. onHttpPostGetResult stores the reply for the matching request id, moves
 * to eResultRet and wakes the task, and the next DoWork parses it. Each outcome is sent through
 * reportResult to the token-result event: 8 for a request that could not be built, -6 for a failed
 * HTTP call, -9 for a parse error, -4 on timeout, -3 on cancel, -1 for an empty body, otherwise
 * the server's retCode.
 */
package com.elretor.task2;

import android.text.TextUtils;

import com.elretor.common.MediaSettings;
import com.elretor.common.token.ConnectionInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.LoginCache2;
import com.elretor.global.PacketHeader;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.task.HttpProxyManager;
import com.elretor.util.AppLog;
import com.elretor.util.LoginUtil;
import com.elretor.util.Md5Util;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTokenTask extends BaseTask {
	
	private int requestId = -1;
	private GetTokenState state = GetTokenState.eInit;
	private int resultRet = -1;
	private int httpErrCode = -1;
	private byte[] responseBody = null;
	/**
	 * Copied into the enabled field of every reported ConnectionInfo; set by callers through
	 * setRetry.
	 */
	private boolean retry;
	/**
	 * Hold NetworkConstants.cid and uid as they were before a successful reply replaced them; both
	 * stay 0 on any other outcome.
	 */
	int savedCid;
	int savedUid;

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public GetTokenTask() {
		super.setTaskGuid("CTaskGetToken_");
	}
	
	@Override
	public boolean BindEvents() {
		CallbackRegistry.getInstance().httpPostResultEvent.bind(this, "onHttpPostGetResult");		
		return true;
	}

	@Override
	public void UnbindEvents() {
		CallbackRegistry.getInstance().httpPostResultEvent.unbind(this);
	}

	private void reportResult(int result) {
		ConnectionInfo info = new ConnectionInfo();
		info.enabled = retry;
		info.state = result;
		info.mode = GetTaskId();
		// The pre-reply cid and uid are carried in the timeout and retryLimit fields of
		// ConnectionInfo.
		info.timeout = savedCid;
		info.retryLimit = savedUid;
		try {
			CallbackRegistry.getInstance().getTokenResultEvent.invoke(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	enum GetTokenState {
		eInit,
		eFetching,
		eResultRet, // executed when got http response
	}

	@Override
	public int DoWork() {
		switch (state) {
		case eInit: {
			HttpProxyManager.getInstance().isHttpProxyConnected();
			// A 22-second limit covers the whole exchange; when it runs out, onTaskTimeout reports
			// the result instead.
			super.setTimeOutInSeconds(22);
			super.setTaskBeginTime(System.currentTimeMillis() + 1000);

			// build json.

			String json = buildRequestJson();
			// buildRequestJson returns an empty string when building or encoding throws, which
			// ends the task with result 8 and sends no request.
			if (json.isEmpty()) {
				reportResult(8);
				super.setFinishFlag(true);
			} else {
				LoginCache cachedData = LocalCacheHelper.getInstance()
						.getLoginCache();
				HashMap<String, String> extraData = new HashMap<String, String>();
				extraData.put("jsontext", json);
				AppLog.logError("CTaskGetToken", "jsontext, length=" + json.length());
				// Request tag for the custom get-token call, packed from 2, 0 and 3 by
				// MediaSettings.packKey.
				int eXTAG_CUSTOM_GET_TOKEN = MediaSettings.packKey(2, 0, 3);
				// The returned id is what onHttpPostGetResult compares against; replies carrying
				// any other id are ignored.
				requestId = TaskScheduler.startMapTask(
						cachedData.getAccountDisplay(), true, extraData,
						eXTAG_CUSTOM_GET_TOKEN);
				state = GetTokenState.eFetching;
				// Yield suspends the task until Wakeup is called from onHttpPostGetResult; if
				// DoWork runs in the meantime, eFetching does nothing.
				super.Yield();
			}
			break;
		}

		case eFetching:

			break;

		case eResultRet:
			// A non-zero ret from the HTTP layer means there is no usable body; httpErrCode is
			// only logged.
			if (resultRet != 0) {
				AppLog.logError("CTaskGetToken",
						"fail to get http response, ret:" + resultRet
								+ ", httpErrCode: " + httpErrCode);
				// notify task failed.
				reportResult(-6);
			} else {
				try {
					String resultJson = new String(responseBody, "UTF-8");
					parseResult(resultJson);
				} catch (Exception e) {
					e.printStackTrace();
					reportResult(-9);
				}
			}

			super.setFinishFlag(true);
			break;
		default:
			super.setFinishFlag(true);
			break;
		}
		return 0;
	}

    @Override
    public void onTaskTimeout() {
		AppLog.logDebug("CTaskGetToken", "超时了 ret=" + resultRet);
		// A reply that arrived with ret 0 before the deadline is still parsed and reported rather
		// than treated as a timeout.
		if (resultRet != 0 || responseBody == null) {
			reportResult(-4);
		} else {
			try {
				String respText = new String(responseBody, "UTF-8");
				parseResult(respText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * inform the delegate that the task have been canceled.
     */
    @Override
    public void onTaskCanceled() {
    	AppLog.logDebug("CTaskGetToken", "onTaskCanceled ret=" + resultRet);
    	reportResult(-3);
    }	

	// 2.http返回信息处理
	public void onHttpPostGetResult(Integer reqId, Integer ret,
			Integer errorCode, byte[] httpResp) {
		// Responses to other requests on the shared event are ignored.
		if (reqId == requestId) {
			AppLog.logDebug("CTaskGetToken", "onHttpPostGetResult");
			resultRet = ret;
			httpErrCode = errorCode;
			responseBody = httpResp;
			state = GetTokenState.eResultRet;
			// wake up the task.
			super.Wakeup();
		}
	}

	// 3.返回结果处理
	private void parseResult(String jsonText) {
		int retCode = -1;
		jsonText = jsonText.trim();
		AppLog.logError("CTaskGetToken", "parseResult, length=" + jsonText.length());
		LoginCache cachedData = LocalCacheHelper.getInstance().getLoginCache();
		boolean success = false;
		JSONObject val = null;
		try {
			if (TextUtils.isEmpty(jsonText)) {
				reportResult(-1);
			} else {
				JSONObject jsonRoot = new JSONObject(jsonText);
				// The result may be nested under jsontext, which is read for retCode or else ret;
				// without that object the root retCode is used, and optInt yields 0 when the key
				// is absent.
				val = jsonRoot.optJSONObject("jsontext");
				if (val != null) {
					if (val.has("retCode")) {
						retCode = val.getInt("retCode");
					} else if (val.has("ret")) {
						retCode = val.getInt("ret");
					}
				} else {
					retCode = jsonRoot.optInt("retCode");
				}
				success = (retCode == 0);
				if (success) {
					// switch to conditional ip dynamically.
					String dynIp = val.optString("condIp");
					if (ServerConfig.isOverseasEnv()) {
						// condAddress and serverAddress are one address: the connection reads serverAddress.
						NetworkConstants.setServerAddress(dynIp, NetworkConstants.condPort);
					}
					String token = val.getString("token");
					savedCid = NetworkConstants.cid;
					savedUid = NetworkConstants.uid;
					// cid becomes Integer.MAX_VALUE unless the reply carries a non-empty cid
					// array, in which case the cid of its first element is used; for example,
					// cid:[{cid:42}] sets 42.
					NetworkConstants.cid = Integer.MAX_VALUE;
					int cid = NetworkConstants.cid;
					int uid = val.optInt("uid");
					if (val.has("cid") && val.has("cid")) {
						JSONArray array = val.optJSONArray("cid");
						if (array != null && array.length() > 0) {
							cid = array.getJSONObject(0).getInt("cid");
							NetworkConstants.cid = cid;
						}
					}
					// A zero or missing uid keeps the current NetworkConstants.uid, but setUserIds
					// below still receives the zero.
					if (uid != 0) {
						NetworkConstants.uid = uid;
					}
					// refreshConfig is called once the server address, cid and uid have been
					// updated.
					NetworkConstants.refreshConfig();
					cachedData.setUserIds(cid, uid);
					cachedData.setEncodedToken(token);
					cachedData.setDomainName(val.optString("cAccount"));
					cachedData.setUserAccount(val.optString("uAccount"));
					
					PacketHeader settings = LocalCacheHelper.getInstance()
							.getSettingsCache();
					settings.setTypeCode(val.optInt("creator"));
					settings.setExtraFlag(val.optInt("verify"));
					// authState changes only when the reply contains inited; creator and verify
					// default to 0 when absent.
					if (val.has("inited")) {
						int authState = val.optInt("inited");
						settings.setAuthState(authState);
					}
					// save server strategy.
					val = val.optJSONObject("strategy");
					if (val != null) {
						LoginCache2 dataCache = LocalCacheHelper.getInstance()
								.getDataCache();
						dataCache.setAccountName(val.optString("org"));
						dataCache.setSessionKey(val.optString("grp"));
						dataCache.setTicket(val.optString("cont"));
						dataCache.setExtra(val.optString("ses"));
						dataCache.setFlags(val.optInt("num"));
					}
					reportResult(retCode);
				} else {
					// inform failed.
					reportResult(retCode);
				}
			}
		} catch (Exception e) {
			// Any JSON error, including a missing token in a successful reply, reports -9.
			e.printStackTrace();
			reportResult(-9);
		}
	}

	// 1.登陆信息创建
	private String buildRequestJson() {
		String jsonText = "";
		LoginCache cacheData = LocalCacheHelper.getInstance().getLoginCache();
		AppLog.logError("CTaskGetToken", "LiteLogin - getPublicTokenJson:["
				+ "Account:" + cacheData.getLoginAccount() + "Domain:"
				+ cacheData.getDomain() + "  loginCenterUrl:"
				+ cacheData.getAccountDisplay() + "moblie:"
				+ cacheData.getMobile() + "  AccountType:"
				+ (int) cacheData.getAccountType() + "]");
		try {
			JSONObject jsonRoot = new JSONObject();
			jsonRoot.put("proto", "loginCenter get token req");
			jsonRoot.put("ver", "1.2");
			jsonRoot.put("imo_channel_name", IMOApp.getInstance().getUmengChannel());
			jsonRoot.put("version", ScreenUtils.getVersionName());
			jsonRoot.put("tranid", "6995");
			jsonRoot.put("targetIp", cacheData.getAccount());
			jsonRoot.put("device", 1);
			jsonRoot.put("netEnv",
					NetworkUtils.getConnectionKind(IMOApp.getInstance()));
			JSONObject content = new JSONObject();
			// flag starts as the cached login type and is replaced for account types 0, 1 and 2;
			// type 3 keeps it and sends sType, sToken and sUid instead.
			content.put("flag", cacheData.getLoginType());
			if (cacheData.getAccountType() == 2) {
				content.put("flag", "2");
				content.put("mobile", cacheData.getMobile());// 原始手机号
			} else if (cacheData.getAccountType() == 0) {
				content.put("flag", "0");
				content.put("cAccount", cacheData.getDomain());
				content.put("uAccount", cacheData.getLoginAccount());
			} else if (cacheData.getAccountType() == 1) {
				content.put("flag", "1");
				content.put("domain", cacheData.getDomain());
				content.put("cAccount", cacheData.getDomain());
				content.put("uAccount", cacheData.getLoginAccount());
			} else if (cacheData.getAccountType() == 3) {
				content.put("sType", "" + (int) cacheData.getAuthType());
				content.put("sToken", cacheData.getPassword());
				content.put("sUid", cacheData.getLoginId());
			}
			// Accounts other than type 3 send either the pending verify code or a password. The
			// password value comes from getDeviceInfo and is encoded with LoginUtil in the
			// overseas environment, or as an MD5 hex digest otherwise.
			if (cacheData.getAccountType() != 3) {
				if (cacheData.isPending()) {
					String verifyCode = cacheData.getExtraToken();
					content.put("verifyCode", verifyCode);
				} else {
					String pswd = cacheData.getDeviceInfo();
					String encryptedPswd = (ServerConfig.isOverseasEnv() ? encryptPassword(pswd) : Md5Util.md5Hex(pswd));
					content.put("password", encryptedPswd);
				}
			}
			content.put("appKey", NetworkConstants.appKey);
			jsonRoot.put("content", content);
			// The whole JSON is URL-encoded as UTF-8 before being passed on as the jsontext value.
			jsonText = URLEncoder.encode(jsonRoot.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonText;
	}

	private String encryptPassword(String pswd)
			throws UnsupportedEncodingException {
		return LoginUtil.encodeParam(pswd);
	}

}
