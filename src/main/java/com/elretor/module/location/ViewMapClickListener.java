/*
 * Map click listener for ViewMapActivity: a tap on empty map hides any open info window, and POI
 * taps return false, leaving them unhandled here.
 */
package com.elretor.module.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class ViewMapClickListener implements BaiduMap.OnMapClickListener {
	final ViewMapActivity activity;

	ViewMapClickListener(ViewMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		activity.baiduMap.hideInfoWindow();
	}

}
