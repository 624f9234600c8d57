/*
 * Map click listener for PickLocationWithPoiSearchActivity. A tap on empty map or on a POI moves
 * the picked location to that point, then requests nearby POIs there at the activity's current
 * zoom.
 */
package com.elretor.module.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class PickMapClickListener implements BaiduMap.OnMapClickListener {
	final PickLocationWithPoiSearchActivity activity;

	PickMapClickListener(PickLocationWithPoiSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// 移动到其他位置后，重新显示新的位置信息
		activity.locationMoved(latLng);
		activity.requestPoi(activity.calculateCurrZoomLevel(), latLng);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		LatLng position = poi.getPosition();
		activity.locationMoved(position);
		activity.requestPoi(activity.calculateCurrZoomLevel(), position);
		// Returning true marks the POI tap as handled.
		return true;
	}

}
