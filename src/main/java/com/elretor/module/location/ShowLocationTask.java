/*
 * Runnable that holds a zoom level and point captured when it was posted and later hands them to
 * ViewMapActivity.showReceiveLocation, which gets them one second after a location arrives.
 */
package com.elretor.module.location;

import com.baidu.mapapi.model.LatLng;

class ShowLocationTask implements Runnable {
	final ViewMapActivity activity;
	final float zoomLevelOfMap;
	final LatLng latLngResult;

	ShowLocationTask(ViewMapActivity activity, float zoomLevelOfMap,
			LatLng latLngResult) {
		this.activity = activity;
		this.zoomLevelOfMap = zoomLevelOfMap;
		this.latLngResult = latLngResult;
	}

	@Override
	public void run() {
		activity.showReceiveLocation(zoomLevelOfMap, latLngResult);
	}

}
