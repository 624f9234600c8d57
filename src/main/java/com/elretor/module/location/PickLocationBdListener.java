/*
 * Location callback for PickLocation02Activity. A result that fails the activity's check schedules
 * a retry, but only while mapFocused is false. A passing result updates the own-position display,
 * moves the map, saves the location with the target zoom and becomes lastLocation.
 */
package com.elretor.module.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

class PickLocationBdListener implements BDLocationListener {
	
	final PickLocation02Activity activity;

	PickLocationBdListener(PickLocation02Activity activity) {
		this.activity = activity;
	}

	/**
	 * 定位SDK监听函数
	 */
	@Override
	public void onReceiveLocation(BDLocation pLocation) {
		if (!activity.checkLocationResult(pLocation)) {
			if (!activity.mapFocused) {
				activity.scheduleRetry();
			}
			return;
		}

		activity.updateMyLocation(pLocation);
		float zoomLevel = activity.getTargetZoom();
		LatLng latLngResult = new LatLng(pLocation.getLatitude(), pLocation.getLongitude());
		activity.onMapMoved(latLngResult);

		activity.saveLocation(pLocation, zoomLevel, latLngResult);
		// Assigned after saveLocation, so during saveLocation lastLocation still holds the
		// previous result.
		activity.lastLocation = pLocation;
	}

}
