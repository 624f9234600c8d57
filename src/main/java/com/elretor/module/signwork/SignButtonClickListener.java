/*
 * Handles taps on the location button of the sign screen. An open note panel is just closed, and a
 * tap during an address lookup does nothing. Otherwise a ready address opens the nearby places, no
 * network shows loading and then failure, and in the remaining case locating restarts.
 */
package com.elretor.module.signwork;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class SignButtonClickListener implements View.OnClickListener {
	
	SignButtonClickListener(SignWorkActivity activity)
	{
		this.activity = activity;
	}
	
	final SignWorkActivity activity;
	public void onClick(View view) {
		if (this.activity.isMarkPanelShown()) {
			this.activity.hideMarkPanel();
		}else if(!this.activity.isGettingAddress()){
			if(this.activity.isAddressReady()){
				this.activity.openNearbyPlaces();
			}else if(!activity.isNetworkAvailable()){
				this.activity.showAddressLoading();
				// Without network no location request is made; LocationRetryRunnable shows the
				// failure state 500 ms later.
				this.activity.getMyUIHandler().postDelayed(new LocationRetryRunnable(this), 500L);
			}else{
				this.activity.showAddressLoading();
				this.activity.initLocationClient();
				// The failure count is reset before locating starts, so retries count from zero.
				this.activity.locationFailCount = 0;
				this.activity.startLocating();
			}
			
			// Checked after the branch above, so the event reflects the address state at this
			// point.
			if (this.activity.isAddressReady()) {
				IMOApp.getInstance().reportEvent("client_event", 
						AppUtils.getEnumName(((CommonConfig.TrackEvent)null).work_attendance_location_access_success_and_choise_other_location_click));
			}else{
				IMOApp.getInstance().reportEvent("client_event", 
						AppUtils.getEnumName(((CommonConfig.TrackEvent)null).work_attendance_location_access_failure_and_retry_click));
			}
		}
	}
}
