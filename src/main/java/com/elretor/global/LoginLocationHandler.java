/*
 * Listens for login results by method name. After result code 0, outside the overseas environment,
 * it posts a LocationRegisterTask to the main thread. The location that comes back is reported
 * through ReportMobileInfoTask.
 */
package com.elretor.global;

import com.elretor.common.location.ReportMobileInfoTask;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

public class LoginLocationHandler {
	public LoginLocationHandler() {
		registerEventListener();
	}

	public void registerEventListener() {
		CallbackRegistry reg = CallbackRegistry.getInstance();
		// The method is named by a string here, so the text must match onLilteLoginResult exactly.
		reg.intSignature.register(this, "onLilteLoginResult");
	}

	public void release() {

	}

	public void onLilteLoginResult(Integer code) {

		switch (code) {
			case 0:
				// Request the location from the main thread.
				if(!ServerConfig.isOverseasEnv())
				IMOApp.getInstance().getMainHandler().post(new LocationRegisterTask(this));

				break;
			default:
				break;
		}
	}

	public void onGetLocation(Boolean success, Double lng, Double lat) {
		ReportMobileInfoTask rTask = new ReportMobileInfoTask();
		rTask.setLongitude(lng);
		rTask.setLatitude(lat);
		rTask.execute();
		AppLog.logError("onGetLocation","Thread name:"+Thread.currentThread().getName()+"lat :----->"+lng+":lng------>"+lat);
	}
}
