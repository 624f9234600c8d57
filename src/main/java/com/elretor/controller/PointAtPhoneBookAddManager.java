/*
 * Holds a flag for showing a marker on adding phone-book contacts. The flag is set to true when a
 * version-change event arrives while VersionHelper.isPublic() is true. Every change to the flag is
 * also written to preferences.
 */
package com.elretor.controller;

import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.global.Globe;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;

public class PointAtPhoneBookAddManager extends ManagerBase {
	
	private boolean showPoint = false;
	
	public PointAtPhoneBookAddManager(){
		bindEvents();
	}
	
	public boolean isShowAddPoint(){
		return showPoint;
	}
	
	public void setShowAddPoint(boolean flag){
		showPoint = flag;
		// The saved value is inverted: true saves 0 and false saves 1 under showPhoneBookAddPoint.
		PreferenceManager.save(Globe.SP_FILE, new Object[]{"showPhoneBookAddPoint", flag == true ? 0 : 1});
	}
	
	public void onVerionChange(Integer newVersion, Integer oldVersion){
		// Neither version number affects the outcome; only isPublic decides.
		if(VersionHelper.isPublic()){
			setShowAddPoint(true);
		}
	}
	
	public void bindEvents() {
		//版本变化时
		CLogicEvtContainer.GetInst().evt_onVerionChange.Bind(this, "onVerionChange");
	}
	
	public void unBindEvents(){
		CLogicEvtContainer.GetInst().evt_onVerionChange.UnBind(this);
	}
	
}
