package com.elretor.module.signwork;

import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the attendance settings and reports the outcome once, through logic.settingCallback, as
 * (task id, retCode, setting or null).
 */
class GetSettingsTask extends BizHttpTask {
	
	int requestId = 0;
	
	final SignWorkManager logic;
	
	GetSettingsTask(SignWorkManager paramSignWorkManager)
	{
		this.logic = paramSignWorkManager;
	}
	
	public void initParams(Object[] paramArrayOfObject) {}
	
	public int sendRequest(String paramString) {
		JSONObject paramJSONObject = new JSONObject();
		try {
			this.logic.fillCommonParams(paramJSONObject, false);
			// Each send gets a new counter value, so every request carries its own reqId.
			this.requestId = IdGenerator.nextCounter();//产生新的id号，做为每一个请求的唯一id
			paramJSONObject.put("reqId", Integer.valueOf(this.requestId).toString());
			// 日志中不包含token
			AppLog.logError("ElectronicAttanceLogic", "onGetSettings,sendRequest,reqData=" + paramJSONObject.toString());
			// The token is added only after the log line, so the logged body never holds it. It is
			// also sent on its own in the request map.
			paramJSONObject.put("token", paramString);
		} catch (Exception localException) {
			localException.printStackTrace();
			// The request is still sent with whatever the body holds. The -1 appears only in the
			// result log line.
			this.retCode = -1;
		}
		Map localHashMap = new HashMap();
		localHashMap.put("reqData", paramJSONObject.toString());
		localHashMap.put("token", paramString);
		return TaskScheduler.startMapTask(ServerConfig.getGetConfigUrl(), true, localHashMap, this.logic.nextRandomCode());
	}
	
	public void onGetHttpResult(Integer paramInteger1, Integer paramInteger2, byte[] paramArrayOfByte) {
		// A null body becomes "", which then fails JSON parsing and is reported as -1.
		String str = "";
		if (paramArrayOfByte != null) {
			str = new String(paramArrayOfByte);
		}
		AppLog.logError("ElectronicAttanceLogic", "onGetSettings,onGetHttpResult,ret=" + paramInteger1 + ",retCode=" + this.retCode
				+ ",errorCode=" + paramInteger2 + ",jsonStr=" + str);
		// A nonzero first argument means the HTTP call itself failed. The callback then gets -1
		// and a null setting.
		if (paramInteger1.intValue() == 0) {
			try {
				JSONObject localJSONObject1 = new JSONObject(str);
				int i = localJSONObject1.getInt("retCode");
				JSONObject datas = null;
				if (localJSONObject1.has("datas")) {
					datas = localJSONObject1.getJSONObject("datas");// 提取data字段
				}
				//解出settings到一个AttendanceSetting 类中
				AttendanceSetting localAttendanceSetting = null;
				// A missing or empty "datas" leaves the setting null. The server's retCode is
				// still passed on.
				if ((datas != null) && (datas.length() > 0)) {
					localAttendanceSetting = AttendanceSetting.fromJson(datas);
					// The setting is cached only when parsing produced one and retCode is 0. A
					// parsed setting still reaches the callback when retCode is nonzero.
					if ((localAttendanceSetting != null) && (i == 0)) {
						this.logic.setCurrentSetting(localAttendanceSetting);
					}
				}
				
				this.logic.settingCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(i), localAttendanceSetting);
			} catch (Exception e) {
				e.printStackTrace();
				this.logic.settingCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(-1), null);
			}
		} else {
			this.logic.settingCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(-1), null);
		}
	}
}
