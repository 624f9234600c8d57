/*
 * Fetches the attendance settings from the server and reports them through the manager's
 * settingCallback. sendRequest builds a JSON body from the manager's common params and a fresh
 * reqId, logs it before the token is added, and posts the body and token as a form map to the
 * get-config URL, returning what TaskScheduler.startMapTask returns. onGetHttpResult parses
 * retCode and the optional datas object, stores a parsed setting on the manager only under retCode
 * 0, then invokes the callback with the task id, a result code and the setting or null.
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

class GetSettingsTask extends BizHttpTask {
	
	int requestId = 0;
	
	final SignWorkManager logic;
	
	GetSettingsTask(SignWorkManager logic)
	{
		this.logic = logic;
	}
	
	public void initParams(Object[] params) {}
	
	public int sendRequest(String token) {
		JSONObject reqData = new JSONObject();
		try {
			this.logic.fillCommonParams(reqData, false);
			this.requestId = IdGenerator.nextCounter();//产生新的id号，做为每一个请求的唯一id
			reqData.put("reqId", Integer.valueOf(this.requestId).toString());
			// 日志中不包含token
			AppLog.logError("ElectronicAttanceLogic", "onGetSettings,sendRequest,reqData=" + reqData.toString());
			reqData.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure here only marks retCode -1, which shows up in the result log; the request
			// is still sent with whatever reqData holds.
			this.retCode = -1;
		}
		Map map = new HashMap();
		map.put("reqData", reqData.toString());
		map.put("token", token);
		return TaskScheduler.startMapTask(ServerConfig.getGetConfigUrl(), true, map, this.logic.nextRandomCode());
	}
	
	public void onGetHttpResult(Integer ret, Integer errCode, byte[] data) {
		String body = "";
		if (data != null) {
			body = new String(data);
		}
		AppLog.logError("ElectronicAttanceLogic", "onGetSettings,onGetHttpResult,ret=" + ret + ",retCode=" + this.retCode
				+ ",errorCode=" + errCode + ",jsonStr=" + body);
		if (ret.intValue() == 0) {
			try {
				JSONObject json = new JSONObject(body);
				int resultCode = json.getInt("retCode");
				JSONObject datas = null;
				if (json.has("datas")) {
					datas = json.getJSONObject("datas");// 提取data字段
				}
				//解出settings到一个AttendanceSetting 类中
				AttendanceSetting setting = null;
				// An absent or empty datas object leaves setting null, so the callback gets null
				// even when retCode is 0.
				if ((datas != null) && (datas.length() > 0)) {
					setting = AttendanceSetting.fromJson(datas);
					// A setting parsed under a non-zero retCode is not stored, but it is still
					// passed to the callback below.
					if ((setting != null) && (resultCode == 0)) {
						this.logic.setCurrentSetting(setting);
					}
				}
				
				this.logic.settingCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(resultCode), setting);
			} catch (Exception e) {
				e.printStackTrace();
				// Malformed JSON or a missing retCode ends here and is reported as -1 with no
				// setting.
				this.logic.settingCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(-1), null);
			}
		} else {
			// Any non-zero ret skips parsing entirely and reports -1.
			this.logic.settingCallback.invoke(Integer.valueOf(super.GetTaskId()), Integer.valueOf(-1), null);
		}
	}
}
