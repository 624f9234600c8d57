/*
 * Updates one profile field over HTTP and reports the result to an EditProfileListener. submit
 * stores the ProfileInfo and runs the task. sendRequest picks a single field with getFieldType,
 * URL-encodes its value with encodeField and sends it inside a JSON query parameter.
 * onGetHttpResult refreshes the current user's extended info on success before notifying the
 * listener. Only one field goes out per request, even if several are set.
 */
package com.elretor.common.profile;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UserEditProfileRequest extends BizHttpTask {

	private ProfileInfo profileInfo;
	private EditProfileListener listener;

	public void setListener(EditProfileListener listener) {
		this.listener = listener;
	}

	/**
	 * There is nothing to capture here: the profile comes from submit, which must run before
	 * sendRequest, or getFieldType dereferences a null profileInfo.
	 */
	@Override
	public void initParams(Object... params){

	}

	@Override
	public int sendRequest(String token){
		String content = "";
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("reqId", System.currentTimeMillis() + "");
			json.put("type", getFieldType());
			json.put("uid", NetworkConstants.currentUid);
			json.put("content", encodeField(getFieldType()));//urlencode
			content = json.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String url = ServerConfig.getUpdateUserInfoUrl() + "&reqData=" + content;
		AppLog.debug("UserEditProfileUpdateByWeb", "URL =" + ServerConfig.getUpdateUserInfoUrl());
		return TaskScheduler.startStringMapTask(url, false, null, getBizType());
	}

	@Override
	public void onGetHttpResult(final Integer transId, final Integer cmd, final byte[] retData){
		Integer httpCode = transId;
		if (httpCode == 0) {
			try {
				String jsonStr = new String(retData, "UTF-8").trim();
				final JSONObject json = new JSONObject(jsonStr);
				int retCode = json.getInt("retCode");
				// errMsg is optional. If it is absent, an empty message is used.
				String errMsg = json.optString("errMsg");
				if (retCode == 0) {
					//更新上层
					IMOApp.getInstance().getUserInfoManager().refreshUserExtInfo(NetworkConstants.currentUid, NetworkConstants.currentCid);
					if(listener != null){
						listener.onEditProfile(profileInfo);
					}
				} else {
					if(listener != null){
						listener.onFail(profileInfo, retCode, errMsg);
					}
				}
			} catch (Exception e) {
				// An unreadable body is reported as onTimeOut, not onFail, just like a transport
				// error.
				e.printStackTrace();
				if(listener != null) {
					listener.onTimeOut(profileInfo);
				}
			}
		} else {
			if(listener != null) {
				listener.onTimeOut(profileInfo);
			}
		}
	}

	/**
	 * Type 0 matches no case, so content stays "" and encodes to "". For types 1 to 5,
	 * getFieldType only picks a field that is non-null, so URLEncoder never sees null. Example:
	 * signature "a b&c" becomes "a+b%26c".
	 */
	private String encodeField(int type){
		String content = "";
		switch (type){
			case 1:
				content = profileInfo.getNickname();
				break;
			case 2:
				content = String.valueOf(profileInfo.getGender());
				break;
			case 3:
				content = profileInfo.getCity();
				break;
			case 4:
				content = profileInfo.getSignature();
				break;
			case 5:
				content = profileInfo.getAvatar();
				break;
		}
		try {
			// URL 编码
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * The priority is nickname, gender, city, signature, avatar, so a profile with both nickname
	 * and city sends only the nickname (type 1). Other set fields such as age or bio are never
	 * sent, and the result is 0 when none of the five is set.
	 */
	private int getFieldType(){
		int type = 0;
		if(profileInfo.hasNickname()){
			type = 1;
		}else if(profileInfo.hasGender()){
			type = 2;
		}else if(profileInfo.hasCity()){
			type = 3;
		}else if(profileInfo.hasSignature()){
			type = 4;
		}else if(profileInfo.hasAvatar()){
			type = 5;
		}
		return type;
	}

	public int submit(ProfileInfo profileInfo) {
		this.profileInfo = profileInfo;
		return execute();
	}
}
