/*
 * When a search result row is tapped, moves the map to that result's coordinates, requests POIs
 * there, then closes the search UI the same way the cancel button does.
 */
package com.elretor.module.location;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.elretor.util.ScreenUtils;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final PickLocationWithPoiSearchActivity activity;

	SearchResultClickListener(PickLocationWithPoiSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 获取列表中列项对应的经纬度,并且通知地图重新移动到所在的新位置点
		double latItem = ((LatLngPoint) activity.latlngs.get(pos)).getLat();
		double lngItem = ((LatLngPoint) activity.latlngs.get(pos)).getLng();
		LatLng newPos = new LatLng(latItem, lngItem);

		// Both values are set before locationMoved and requestPoi run, so those calls already see
		// the picked row.
		activity.ifFirstHasName = true;
		activity.searchPosSelect = pos;
		activity.locationMoved(newPos); // 重新定位地图中心点
		activity.requestPoi(activity.calculateCurrZoomLevel(), newPos);

		activity.sv.clearSearch();
		activity.titleBar.setVisibility(View.VISIBLE);
		activity.pop_view.setVisibility(View.GONE);
		activity.sv.setSearchMode(false);
		activity.searched_addrs.setVisibility(View.GONE);
		ScreenUtils.hideKeyboard(activity); // 关闭键盘
	}

}
