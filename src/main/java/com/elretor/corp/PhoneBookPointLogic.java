/*
 * Keeps the phone-book add-point flag. On any version-change callback where
 * ServerConfig.isConnType0() holds, the flag is switched on and saved to the local cache
 * preferences.
 */
package com.elretor.corp;

import com.elretor.global.LocalCache;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

public class PhoneBookPointLogic extends DbLoadLogic{
	private boolean pointEnabled;
	
	public PhoneBookPointLogic() {
		super();
		pointEnabled = false;
		
		registerListeners();
	}

	public void setPointEnabled(boolean pointEnabled) {
		this.pointEnabled = pointEnabled;
		// The stored value is inverted: enabled writes 0 and disabled writes 1, under the key
		// showPhoneBookAddPoint.
		PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"showPhoneBookAddPoint", (pointEnabled ? 0 : 1)});
	}

	public void onVerionChange(Integer type, Integer ver){
		if(ServerConfig.isConnType0()){
			setPointEnabled(true);
		}
	}
	
	public void registerListeners(){
		CallbackRegistry.getInstance().versionChangeDelegate.register(this, "onVerionChange");
	}
}
