/*
 * Handles a click on any marker in ViewMapActivity by showing an info window at that marker's
 * position with the activity's location name and address on two lines. It returns true to mark the
 * click as handled.
 */
package com.elretor.module.location;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.elretor.R;

class MarkerInfoWindowListener implements BaiduMap.OnMarkerClickListener {
	final ViewMapActivity activity;

	MarkerInfoWindowListener(ViewMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.baidu_popup, null);
		// Java string concatenation prints a missing name or address as the text "null".
		tv.setText(activity.locationName + "\n" + activity.locationAddress);
		InfoWindow mInfoWindow = new InfoWindow(tv, marker.getPosition(), -97);
		activity.baiduMap.showInfoWindow(mInfoWindow);
		return true;
	}

}
