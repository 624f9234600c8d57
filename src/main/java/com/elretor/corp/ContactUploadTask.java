/*
 * Uploads the phone's address book as one compressed JSON request and records the outcome.
 * initParams must run before sendRequest, which builds the body from those parameters and the
 * signed-in uid. onGetHttpResult then marks the uploaded numbers, or asks the ContactManager to
 * merge.
 */
package com.elretor.corp;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.LocalPhone;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.udid.DeviceInfo;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactUploadTask extends BizHttpTask{
	
	final ContactManager owner;
	
	private boolean merge;
	
	private boolean isFirst;
	
	private List phones;
	
	ContactUploadTask(ContactManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void initParams(Object... params) {
		isFirst = Boolean.valueOf(params[0].toString());
		phones = new ArrayList(((List)params[1]).size());
		phones.addAll((List<LocalPhone>)params[1]);
		merge = Boolean.valueOf(params[2].toString());
		AppLog.logError("ContactManager","uploadAddressBook().initParams()");
	}

	@Override
	public int sendRequest(String token) {
		AppLog.logError("ContactManager", "uploadAddressBook().sendRequest()");
		
		JSONObject json = new JSONObject();
		
		// number stays an empty string when no stored user info exists.
		String num = "";
        UserBaseInfo baseinfo = IMOApp.imoStorage.getUserBaseInfo(NetworkConstants.uid);
        if (baseinfo != null)
        {
        	num = baseinfo.getMobile();	
        }
		try {
			json.put("number", num);
			json.put("uid", NetworkConstants.uid);
			json.put("uniqueId", DeviceInfo.getUniqueId(IMOApp.getInstance()));
			json.put("isFirst", isFirst ? 1 : 0);
			json.put("merge", merge ? 1 : 0);
			json.put("token", token);
			// A fresh reqId is made on each send.
			json.put("reqId", UUID.randomUUID().toString());
			
			JSONArray arr = new JSONArray();
			JSONObject dotObj;
            for (LocalPhone phone : (List<LocalPhone>) phones)
            {
            	dotObj = new JSONObject();
            	dotObj.put("name", phone.getName());
            	dotObj.put("number", phone.getPhoneNum());
            	arr.put(dotObj);
            }
			json.put("datas", arr);
			
			Map<String, Object> mapData = new HashMap<String, Object>();
			// 不记录含 token 的完整请求
			AppLog.logError("ContactManager", arr.toString());
			// The whole JSON, token included, is compressed and sent as reqData. Returns the id
			// from startMapTask, or -1 if building or compressing throws.
			mapData.put("reqData", ByteBuffer.wrap(owner.compressString(json.toString())));
			return TaskScheduler.startMapTask(ServerConfig.getUploadContactorsUrl(), true, mapData, 100);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void onGetHttpResult(Integer result, Integer errCode, byte[] data) {
		AppLog.logError("ContactManager","uploadAddressBook().onGetHttpResult().ret=" + result	+ ", errorCode=" + errCode + ", data=" + (data == null ? "null" : new String(data)));
		// A null or empty body does nothing. errMsg and repId are read with getString, so a reply
		// missing either throws and nothing is recorded, even with retCode 0.
		if (data != null && data.length > 0) {
			String jsData = new String(data);
			AppLog.logError("ContactManager", "uploadAddressBook().onGetHttpResult().data="+ jsData);
			JSONObject response = null;
			try {
				response = new JSONObject(jsData);
				String errMsg = response.getString("errMsg");
				String repId = response.getString("repId");
				int ret = response.getInt("retCode");
				// 0 marks the first upload done and each sent number as uploaded; 31 sets merge
				// state 1 and tells listeners with true; other codes are ignored.
				if (ret == 0) {
					IMOApp.imoStorage.saveValue(owner.firstUploadKey, "1");
					for (LocalPhone phone : (List<LocalPhone>) phones) {
						IMOApp.imoStorage.setPhoneUploadState(phone.getPhoneNum(), 1);
					}
				}else if (ret == 31){
					owner.setMergeState(1);
					owner.booleanEventBus.invoke(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
