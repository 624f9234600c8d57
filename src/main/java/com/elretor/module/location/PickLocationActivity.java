/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling activity as a result.
 * onCreate builds the views and marker icons, starts a LocationClient and pans to the last saved
 * position. Each fix then arrives in onReceiveLocation, which updates the own-position dot and,
 * while locationChanged is set, starts a reverse geocode and saves the fix.
 * onGetReverseGeoCodeResult rebuilds poiResults with the own position first and nearby POIs after,
 * and showFirstResult or onItemClick mark one row as checked and redraw the marker. A btn_cancel
 * click returns the row at selectedIndex, and onDestroy stops the client and releases the map and
 * icons.
 */
package com.elretor.module.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elretor.R;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PickLocationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		BDLocationListener, OnGetGeoCoderResultListener {
	/**
	 * Keys of each row map in poiResults, also given to the adapter; index 2 "checked" holds "1"
	 * for the selected row and "0" for the others, and "location" holds "lng,lat" text.
	 */
	private static final String[] resultKeys = { "name", "address", "checked", "location" };
	private MapView mapView;
	ListView locationListView;
	View loadingView;
	private BaiduMap baiduMap;
	LocationClient locationClient;
	private BDLocation lastBDLocation;
	private SharedPreferences locationPrefs;
	private GeoCoder geoCoder;
	LocationClientOption locationOption = new LocationClientOption();
	/**
	 * Set whenever a fresh reverse geocode is wanted: at start, on refresh, after a move of more
	 * than 15 metres, or when the network returns with no rows. moveMapAndSaveLocation clears it,
	 * so later fixes close by do not geocode again.
	 */
	boolean locationChanged = true;
	/**
	 * Rows are HashMaps built in showPoiResults; the adapter reads this same list, so rows are
	 * edited in place and then redrawn with notifyDataSetChanged.
	 */
	LinkedList poiResults = new LinkedList();
	/**
	 * showErrorToast only shows its toast while this is true.
	 */
	private boolean isResumed = false;
	/**
	 * True on resume and when a geocode starts, false on pause and once a geocode result arrives;
	 * onReceiveLocation retries a failed fix only while it is false.
	 */
	boolean geoCodeIdle = true;

	private Handler handler = new LocationMessageHandler(this);
	/**
	 * Index into poiResults of the checked row, or -1 when there is none, which makes
	 * returnSelectedLocation do nothing.
	 */
	private int selectedIndex = -1;
	/**
	 * Registered in onCreate for the "action_finish" broadcast and unregistered in onDestroy.
	 */
	private BroadcastReceiver networkReceiver = new PickLocationFinishReceiver(this);
	private BitmapDescriptor selfMarkerIcon;
	private BitmapDescriptor selfCircleIcon;
	private BitmapDescriptor otherMarkerIcon;

	// 供同包的辅助类调用私有的错误提示
	static void callShowErrorToast(PickLocationActivity activity, String msg) {
		activity.showErrorToast(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_send);
		initViews();
		// The listener is registered by the method name as a string, so renaming
		// onNetworkStateChanged means changing this string too.
		ConnectionChangeReceiver.getInstance().stateListeners.register(this, "onNetworkStateChanged");
		startLocating();
		// Must follow startLocating, which sets the baiduMap used here.
		restoreLastLocation();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_finish");
		registerReceiver(networkReceiver, intentFilter);
	}

	private void initViews() {
		// Icons load first because startLocating needs selfCircleIcon for the location layer.
		loadMarkerIcons();
		mapView = (MapView) findViewById(R.id.mv_local);
		mapView.showZoomControls(false);// 隐藏地图缩放控件
		locationListView = (ListView) findViewById(R.id.lv_locations);
		loadingView = findViewById(R.id.ll_load_loc);
		locationListView.setAdapter(new LocationSearchAdapter(this, poiResults, resultKeys));
		locationListView.setOnItemClickListener(this);
	}

	/**
	 * Pans the map to the fix stored by moveMapAndSaveLocation; an empty default string means none
	 * was ever saved. The bounds hold one point, and the area size is six sevenths of the map
	 * view, so a view 700 pixels wide gives 600.
	 */
	private void restoreLastLocation() {
		locationPrefs = getSharedPreferences("location", MODE_PRIVATE);
		String lastLatStr = locationPrefs.getString("lat", "");
		String lastLngStr = locationPrefs.getString("lng", "");
		if (!"".equals(lastLatStr) && !"".equals(lastLngStr)) {
			double lastLat = Double.parseDouble(lastLatStr);
			double lastLng = Double.parseDouble(lastLngStr);
			LatLng latLng = new LatLng(lastLat, lastLng);
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(new LatLng(latLng.latitude, latLng.longitude));
			LatLngBounds bounds = builder.build();
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds,
					(int) (mapView.getWidth() / 7f * 6f), (int) (mapView.getHeight() / 7f * 6f)));
		}
	}

	private void startLocating() {
		baiduMap = mapView.getMap();
		baiduMap.getUiSettings().setAllGesturesEnabled(false);
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, selfCircleIcon));
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		locationClient = new LocationClient(getApplicationContext());
		locationOption.setOpenGps(true);
		locationOption.setCoorType("bd09ll");
		locationOption.setProdName(getString(R.string.app_name));
		locationOption.setScanSpan(1);
		locationOption.setIsNeedAddress(true);
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationOption.setLocationNotify(true);
		locationOption.setAddrType("all");
		locationOption.setTimeOut(60);
		locationOption.setServiceName("com.baidu.location.service_v2.6");
		locationClient.setLocOption(locationOption);
		locationClient.registerLocationListener(this);
		locationClient.start();
		// When the client is already running, a location is requested at once and a 60-second
		// timeout runnable is queued. Otherwise a max-priority thread polls for start, and
		// LocationRequester runs after three seconds.
		if (locationClient.isStarted()) {
			AppLog.logDebug("PickLocationActivity",
					"request location result code = " + locationClient.requestLocation());
			scheduleLocationTimeout();
		} else {
			Thread pollThread = new Thread(new LocationStartPoller(this));
			pollThread.setPriority(Thread.MAX_PRIORITY);
			pollThread.start();
			handler.postDelayed(new LocationRequester(this), 3000);
		}
	}

	/**
	 * Posts LocationTimeoutRunnable to run 60 seconds later. It is not private, so other code in
	 * the package may call it.
	 */
	final void scheduleLocationTimeout() {
		if (handler != null) {
			handler.postDelayed(new LocationTimeoutRunnable(this), 60000L);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A failed fix is retried after three seconds only when geoCodeIdle is false.
		if (!checkLocationResult(location)) {
			if (!geoCodeIdle) {
				retryLocation();
			}
		} else {
			updateMyLocationData(location);
			float targetZoom = getTargetZoom();
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Runs before lastBDLocation is replaced, so it compares the new fix with the previous
			// one.
			checkMovedFarAway(latLng);
			moveMapAndSaveLocation(location, targetZoom, latLng);
			lastBDLocation = location;
			// Every accepted fix queues another RemedialLocationRunnable five seconds later.
			handler.postDelayed(new RemedialLocationRunnable(this), 5000);
		}
	}

	private void retryLocation() {
		handler.postDelayed(new LocationRetryRunnable(this), 3000);
	}

	/**
	 * A null location, or no map, counts as a network error. Types 63 and 68 show the network
	 * error, 167 a server error. Type 61 switches the coordinate type to wgs84, 161 back to
	 * bd09ll. 65 and 66 are accepted; any other type shows a failure.
	 */
	private boolean checkLocationResult(BDLocation aLocation) {
		if (aLocation == null || mapView == null) {
			showErrorToast(getString(R.string.wrong_net));
			return false;
		} else {
			AppLog.logDebug("PickLocationActivity", "loc type = " + aLocation.getLocType());
			switch (aLocation.getLocType()) {
			case 161:
				locationOption.setCoorType("bd09ll");
				AppLog.logDebug("PickLocationActivity", "locationChangedFlag = " + locationChanged);
				return true;
			case 61:
				locationOption.setCoorType("wgs84");
				AppLog.logDebug("PickLocationActivity", "gps location result");
				return true;
			case 63:
			case 68:
				showErrorToast(getString(R.string.wrong_net));
				return false;
			case 167:
				showErrorToast("百度地图服务器错误");
				return false;
			case 65:
			case 66:
				return true;
			default:
				showErrorToast("定位失败");
				return false;
			}
		}
	}

	/**
	 * Assumes poiResults holds at least one row. Row 0 is stored as "lng,lat", so "120.5,30.2"
	 * splits into lng 120.5 at index 0 and lat 30.2 at index 1. The bottom centre of the self
	 * marker (anchor 0.5, 1) sits on that point.
	 */
	private void showFirstResult() {
		((HashMap) poiResults.get(0)).put(resultKeys[2], "1");
		locationListView.setSelection(0);
		baiduMap.clear();
		String[] LatLng = ((String) ((HashMap) poiResults.get(0)).get("location")).split(",");
		double lat = Double.parseDouble(LatLng[1]);
		double lng = Double.parseDouble(LatLng[0]);
		MarkerOptions option = new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f, 1f).zIndex(9)
				.icon(selfMarkerIcon);
		baiduMap.addOverlay(option);
		selectedIndex = 0;
		loadingView.setVisibility(View.GONE);
		locationListView.setVisibility(View.VISIBLE);
	}

	private void loadMarkerIcons() {
		float selfCircleRadius = getResources().getDimension(R.dimen.loc_icon_cir_self_size);
		float otherCircleRadius = getResources().getDimension(R.dimen.loc_icon_cir_size);
		selfMarkerIcon = BitmapDescriptorFactory.fromBitmap(loadScaledBitmap(R.drawable.loc_marker_self,
				(int) getResources().getDimension(R.dimen.loc_marker_self_size)));
		selfCircleIcon = BitmapDescriptorFactory.fromBitmap(loadScaledBitmap(R.drawable.loc_icon,
				(int) selfCircleRadius));
		otherMarkerIcon = BitmapDescriptorFactory.fromBitmap(loadScaledBitmap(R.drawable.loc_marker_other_cir,
				(int) otherCircleRadius));
	}

	private Bitmap loadScaledBitmap(int resId, int size) {
		Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), resId);
		Bitmap result = Bitmap.createScaledBitmap(srcBitmap, size, size, true);
		// createScaledBitmap may hand back the source when the size already matches; recycling it
		// then would destroy the result, so only a distinct source is recycled.
		if (result != srcBitmap) {
			srcBitmap.recycle();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.btn_cancel:
			returnSelectedLocation();
			break;
		case R.id.iv_loc_nav:
			requestFreshLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the map, rows and selection and sets locationChanged, so the next fix geocodes again
	 * and rebuilds the list while the loading view shows.
	 */
	final void requestFreshLocation() {
		locationListView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		baiduMap.clear();
		poiResults.clear();
		selectedIndex = -1;
		locationChanged = true;
		locationClient.requestLocation();
	}

	private void returnSelectedLocation() {
		// Guards against the -1 left by a refresh and any index past the current rows.
		if (poiResults.size() > 0 && selectedIndex < poiResults.size() && selectedIndex >= 0) {
			HashMap selectedResultMap = (HashMap) poiResults.get(selectedIndex);
			Intent i = new Intent();
			// The first row's placeholder name my_location_01 is returned as my_location; other
			// names pass through unchanged.
			i.putExtra(resultKeys[0], ((String) selectedResultMap.get("name")).equals(
					getString(R.string.my_location_01)) ? getString(R.string.my_location) : (String) selectedResultMap
					.get("name"));
			i.putExtra(resultKeys[1], (String) selectedResultMap.get("address"));
			i.putExtra(resultKeys[3], (String) selectedResultMap.get("location"));
			// coorType is sent as the fixed text bd09ll.
			i.putExtra("coorType", "bd09ll");
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.isResumed = true;
		this.geoCodeIdle = true;
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.isResumed = false;
		this.geoCodeIdle = false;
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener and receiver registered in onCreate are released first. Each SDK object
		// below is null-checked, stopped or destroyed, and set to null so nothing calls into it
		// later.
		ConnectionChangeReceiver.getInstance().stateListeners.unregister(this);
		unregisterReceiver(networkReceiver);
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		if (baiduMap != null) {
			baiduMap.clear();
			baiduMap.setMyLocationEnabled(false);
			baiduMap = null;
		}
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		// Icons are recycled only after the map that drew them has been cleared.
		if (selfMarkerIcon != null) {
			selfMarkerIcon.recycle();
			selfMarkerIcon = null;
		}
		if (selfCircleIcon != null) {
			selfCircleIcon.recycle();
			selfCircleIcon = null;
		}
		if (otherMarkerIcon != null) {
			otherMarkerIcon.recycle();
			otherMarkerIcon = null;
		}
	}

	/**
	 * Only state 1 is handled. With no rows it forces a new geocode, asks for a fix and sends
	 * message 1 to handler; with rows it just hides the loading view and shows the list.
	 */
	public void onNetworkStateChanged(Integer state) {
		switch (state.intValue()) {
		case 1:
			if (poiResults.size() <= 0) {
				locationChanged = true;
				locationClient.requestLocation();
				handler.sendEmptyMessage(1);
			} else {
				loadingView.setVisibility(View.GONE);
				locationListView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int size = poiResults.size();
		// Walks every row, so exactly one ends with checked "1": the tapped one.
		for (int i = 0; i < size; i++) {
			HashMap resultMap = (HashMap) poiResults.get(i);
			if (i == position) {
				resultMap.put(resultKeys[2], "1");
				parent.setSelection(position);
				baiduMap.clear();
				String[] LatLng = ((String) resultMap.get("location")).split(",");
				double lat = Double.parseDouble(LatLng[1]);
				double lng = Double.parseDouble(LatLng[0]);
				// Row 0 is the own position and gets the single self marker, as in
				// showFirstResult. Any other row draws otherMarkerIcon under it (zIndex -5,
				// anchored near its top) and the self marker above it (zIndex 13) on the same
				// point.
				if (position != 0) {
					MarkerOptions otherMarkerOpts = new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f,
							0.1f).zIndex(-5).icon(otherMarkerIcon);
					baiduMap.addOverlay(otherMarkerOpts);
					MarkerOptions selfMarkerOpts = new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f, 1f)
							.zIndex(13).icon(selfMarkerIcon);
					baiduMap.addOverlay(selfMarkerOpts);
				} else {
					MarkerOptions selfMarkerOpts = new MarkerOptions().position(new LatLng(lat, lng)).zIndex(9).anchor(
							0.5f, 1f).icon(selfMarkerIcon);
					baiduMap.addOverlay(selfMarkerOpts);
				}
			} else {
				resultMap.put(resultKeys[2], "0");
			}
		}
		((LocationSearchAdapter) parent.getAdapter()).notifyDataSetChanged();
		// Set only after the rows and markers are updated, so returnSelectedLocation reads the
		// tapped row.
		selectedIndex = position;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@SuppressLint("InflateParams")
	void showErrorToast(String msg) {
		// Hides the list and shows the loading view on every error, even when the toast itself is
		// suppressed because the activity is paused.
		loadingView.setVisibility(View.VISIBLE);
		locationListView.setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(this);
		View toastRoot = inflater.inflate(R.layout.toast_define_view, null);
		TextView Msg = (TextView) toastRoot.findViewById(R.id.chapterName);
		TextView detailMsg = (TextView) toastRoot.findViewById(R.id.detail_msg);
		ImageView ImgIcon = (ImageView) toastRoot.findViewById(R.id.defualt_img);
		ImgIcon.setImageResource(R.drawable.toast_faile);
		Msg.setText("出错了");
		detailMsg.setText(msg);
		android.widget.Toast toastStart = new android.widget.Toast(this);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.setView(toastRoot);
		if (isResumed) {
			toastStart.show();
		}
	}

	/**
	 * Builds row 0 from lastBDLocation and the reverse-geocoded address and marks it checked. It
	 * then adds one unchecked row per POI, in the list's order, each location written as
	 * "lng,lat".
	 */
	private void showPoiResults(List poiList, String address) {
		poiResults.clear();
		HashMap myLocation = new HashMap();
		myLocation.put(resultKeys[0], getString(R.string.my_location_01));
		myLocation.put(resultKeys[1], address);
		myLocation.put(resultKeys[2], "1");
		myLocation.put(resultKeys[3], lastBDLocation.getLongitude() + "," + lastBDLocation.getLatitude());
		poiResults.add(myLocation);
		for (PoiInfo info : (List<PoiInfo>) poiList) {
			HashMap infoMap = new HashMap();
			infoMap.put(resultKeys[0], info.name);
			infoMap.put(resultKeys[1], info.address);
			infoMap.put(resultKeys[2], "0");
			infoMap.put(resultKeys[3], info.location.longitude + "," + info.location.latitude);
			poiResults.add(infoMap);
		}
		if (poiResults.size() > 0) {
			showFirstResult();
		} else {
			locationListView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		// Message 0 is sent to handler after every rebuild.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Uses three levels under the map's maximum when that gives a value between 0 and 16, else 16.
	 * A maximum of 15 gives 12, a maximum of 21 fails the under-16 test and gives 16, and a
	 * maximum of 3 gives 16 because 3 minus 3 is not above 0.
	 */
	private float getTargetZoom() {
		float zoomLevel = baiduMap.getMaxZoomLevel();
		if (!(zoomLevel > 0 && zoomLevel < 16f && zoomLevel - 3 > 0)) {
			zoomLevel = 16f;
		} else {
			zoomLevel -= 3;
		}
		return zoomLevel;
	}

	private void updateMyLocationData(BDLocation location) {
		// The accuracy radius comes from the fix; the direction is fixed at 100.
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
	}

	private void checkMovedFarAway(LatLng currentLatLng) {
		// Distance in metres from DistanceUtil; with no previous fix nothing is checked.
		if (lastBDLocation != null
				&& DistanceUtil.getDistance(currentLatLng,
						new LatLng(lastBDLocation.getLatitude(), lastBDLocation.getLongitude())) > 15) {
			locationChanged = true;
		}
	}

	private void moveMapAndSaveLocation(BDLocation location, float zoomLevel, LatLng currentLatLng) {
		if (locationChanged) {
			// The flag is cleared before the geocode is started, so fixes that arrive before the
			// result do not start another one.
			locationChanged = false;
			geoCodeIdle = true;
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel);
			baiduMap.animateMapStatus(update);
			// Saved as strings for restoreLastLocation; commit writes synchronously before the
			// method returns.
			SharedPreferences.Editor spEditor = locationPrefs.edit();
			spEditor.putString("lat", "" + location.getLatitude());
			spEditor.putString("lng", "" + location.getLongitude());
			spEditor.commit();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Any result, even a failure, sets geoCodeIdle false, so later failed fixes in
		// onReceiveLocation are retried.
		geoCodeIdle = false;
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showErrorToast(getString(R.string.wrong_net));
		} else {
			String address = result.getAddress();
			List poiList = result.getPoiList();
			// A null POI list leaves the current rows and views as they are.
			if (poiList != null) {
				showPoiResults(poiList, address);
			}
		}
	}
}
