/*
 * Uploads an AttendanceSetting to the set-config URL and reports the outcome through the manager's
 * statusCallback. initParams supplies the setting; without it settings stays null and no datas
 * field is sent. sendRequest adds the common params and a fresh reqId, logs the body before the
 * token goes in, and posts body and token as a form map. onGetHttpResult reads only retCode; under
 * 0 the sent setting becomes the manager's current one, and the callback gets the task id with
 * retCode, or -1 when the call or parsing fails.
 */
package com.elretor.module.signwork;

import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SaveSettingsTask extends BizHttpTask {
	
	int requestId = 0;
	AttendanceSetting settings = null;
	
	final SignWorkManager logic;
	
	SaveSettingsTask (SignWorkManager logic) {
		this.logic = logic;
	}
	
	public void initParams(Object[] params)
	{
		// params[0] must be an AttendanceSetting; an empty array or another type throws here,
		// while a null element leaves settings null.
		this.settings = ((AttendanceSetting)params[0]);
	}
	
	public int sendRequest(String token)
	{
		JSONObject reqData = new JSONObject();
		try {
			this.logic.fillCommonParams(reqData, false);
			if (this.settings != null) {
				reqData.put("datas", this.settings.toJson());
			}
			this.requestId = IdGenerator.nextCounter();
			reqData.put("reqId", Integer.valueOf(this.requestId).toString());
			// 日志中不包含token
			AppLog.logError("ElectronicAttanceLogic", "saveAdminSettingToServer,sendRequest,reqData=" + reqData.toString());
			reqData.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
			// A build failure only sets retCode -1; the request still goes out with whatever
			// reqData holds.
			this.retCode = -1;
		}
		Map map = new HashMap();
		map.put("reqData", reqData.toString());
		map.put("token", token);
		return TaskScheduler.startMapTask(ServerConfig.getSetConfigUrl(), true, map, this.logic.nextRandomCode());
	}
	
	public void onGetHttpResult(Integer ret, Integer errCode, byte[] data)
	{
		String body = "";
		if (data != null) {
			body = new String(data);
		}
		AppLog.logError("ElectronicAttanceLogic", "saveAdminSettingToServer,onGetHttpResult,ret=" + ret + ",retCode=" + this.retCode
				+ ",errorCode=" + errCode);
		if (ret.intValue() == 0) {
			try {
				JSONObject json = new JSONObject(body);
				int resultCode = json.getInt("retCode");
				if (resultCode == 0) {
					// The local object that was sent is what gets stored; nothing from the reply
					// body is read besides retCode.
					this.logic.setCurrentSetting(this.settings);
				}
				this.logic.statusCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(resultCode));
				return;
			} catch (Exception e) {
				e.printStackTrace();
				this.logic.statusCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(-1));
				return;
			}
		}
		// Reached only for a non-zero ret, because both branches of the try return first.
		this.logic.statusCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(-1));
	}
}
