/*
 * Marker click listener for PickLocationWithPoiSearchActivity that returns true for every marker
 * tap, marking it handled; the stored activity is never read.
 */
package com.elretor.module.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class IgnoreMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final PickLocationWithPoiSearchActivity activity;

	IgnoreMarkerClickListener(PickLocationWithPoiSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}

}
