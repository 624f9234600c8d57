/*
 * Fetches an authorization code for the web page from the server. The handler starts an HTTP task
 * that carries the bridge's corp id, user id, agent id and time stamp plus a token, and turns the
 * server's JSON reply into a callback on the UI thread. A non-empty code returns as success and an
 * empty one as error -1 with the server's errmsg. A failed request or an unparsable reply triggers
 * the bridge's exception callback.
 */
package com.elretor.jsapi.runtime.permission;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.common.MediaSettings;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：<code>获取后台授权码</code>
 * 
 */
public class RequestAuthCode extends AbsBridgeHandler {
	private String corpId;
	String codeUrl;
	public RequestAuthCode(JsBridgeWrapper bridgeWrapper){
		jsBridgeWrapper = bridgeWrapper;
		// The URL is read once when the handler is built and reused for every request.
		codeUrl = ServerConfig.getAuthCodeUrl();
	}
	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		corpId = jsonObject.optString("corpId");
		IdGenerator.nextCounter();
		new BizHttpTask() {
			String cid;
			String uid;
			String agentId;
			String timeStamp;
			@Override
			public void initParams(Object... params) {
				// The casts follow the order of the arguments given to execute below.
				cid = (String) params[0];
				uid = (String) params[1];
				agentId = (String) params[2];
				timeStamp = (String) params[3];
			}

			@Override
			public int sendRequest(String token) {
				int index = -1;
				try {
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("token", token);
					map.put("cid", cid);
					map.put("agentId", agentId);
					map.put("timeStamp",timeStamp);
					map.put("uid",uid);
					map.put("device",1);

					index = TaskScheduler.startMapTask(codeUrl, false, map,
							MediaSettings.packKey(100, 0, 4));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stays -1 if starting the map task throws.
				return index;
			}

			@Override
			public void onGetHttpResult(Integer status, Integer respJson, byte[] data) {
				// A non-zero status or a missing body goes straight to the exception callback.
				if (status == 0 && data != null) {
					try {
						JSONObject jsonObject = new JSONObject(new String(data));
						final String code = jsonObject.optString("code");
						if(code!=null){
							jsBridgeWrapper.getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									JSONObject result = new JSONObject();
									try {
										result.put("code", code);
									}catch (Exception e){}
									// An absent code field reads as an empty string, so that case
									// ends here with the errmsg.
									if(code.length()>0){
										JsBridgeWrapper.doCallBackFunctionSuccess(cb, result);
									}else {
										JsBridgeWrapper.doCallBackFunction(cb,
												result,
												-1,jsonObject.optString("errmsg"));
									}

								}
							});

						}
					} catch (JSONException e) {
						e.printStackTrace();
						jsBridgeWrapper.doExceptionCallBackFunction(cb);
					}
				} else {
					jsBridgeWrapper.doExceptionCallBackFunction(cb);
				}
			}
		}.execute(jsBridgeWrapper.getCorpId(),jsBridgeWrapper.getuId(),jsBridgeWrapper.getAgentId(),jsBridgeWrapper.getTimeStamp());
	}
}
