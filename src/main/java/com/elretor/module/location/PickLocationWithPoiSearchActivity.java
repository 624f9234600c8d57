/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as an address plus
 * latitude and longitude. It starts a LocationClient and waits for a fix. It then reverse-geocodes
 * either a coordinate passed in through the intent or the device fix, and fills a list with the
 * resolved address followed by nearby POIs. Rows live in `data` as string maps keyed by `from`,
 * and `currLocal` marks the checked row that `save` turns into the result intent.
 * `locationChangedFlag` gates each reverse geocode, and `isTimeout` decides whether a failed fix
 * is retried. In `onCreate`, views are bound before listeners are attached, and the intent extras
 * are read before the map is configured, because `recLatLng` shapes the initial overlay and the
 * location options.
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
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PickLocationWithPoiSearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BDLocationListener, OnGetGeoCoderResultListener {
	private static final String TAG = "PickLocationWithPoiSearchActivity";
	/**
	 * Keys of every row map in data: display name, address text, checked flag ("1" or "0") and the
	 * coordinate stored as "lng,lat".
	 */
	private static final String[] from = { "name", "address", "checked", "location" };

	/**
	 * Values of Message.what sent to handler; the SHOW_POI_MAP message carries the LatLng to
	 * centre on as its obj.
	 */
	private static final int NETWORK_TO_AVAILABLE = 1;
	private static final int ADAPTER_DATA_CHANGED = 0;
	private static final int LOCATIONS_ADAPTER_DATA_CHANGE = 2;
	private static final int SEARCHED_ADDRESSES = 3;
	private static final int SEARCHED_ADDRESSES_FAIL = 4;
	private static final int SHOW_POI_MAP = 5;
	private String title = "";

	// 定位相关
	LocationClient locationClient;
	private GeoCoder geo;
	/**
	 * Configured in configBaidumap and handed to locationClient; validateLocation later switches
	 * its coordinate type according to the fix source.
	 */
	private LocationClientOption option = new LocationClientOption();

	private MapView mvPickLocation;

	/**
	 * Stays true until the first accepted fix arrives while recLatLng is set, so the passed-in
	 * point is framed only once.
	 */
	boolean isFir = true;
	/**
	 * Gates requestPoi, which clears it. It is set again on a manual relocate, when the network
	 * returns with an empty list, or after a move of more than 15 m.
	 */
	boolean locationChangedFlag = true;
	/**
	 * Rows of HashMap<String,String> shared with LocationSearchAdapter; when no search result is
	 * selected, row 0 is the reverse-geocoded centre address.
	 */
	private LinkedList data = new LinkedList();
	private TextView tv_title;
	/**
	 * Last accepted fix, the reference point for locationMoved.
	 */
	private BDLocation preLocation;
	// Point of the latest reverse geocode result; processPoi takes the first row's coordinate from it.
	private LatLng geoLatLng;
	private BitmapDescriptor markerLoc;
	// 红色圆形(底部)
	BitmapDescriptor markerRedCir;
	BitmapDescriptor markerBlueCir;
	/**
	 * True only between onResume and onPause; networkUnbest shows its toast only while this is
	 * set.
	 */
	private boolean needShowTap = false;// 判断是否需要显示提示框

	private SharedPreferences sp;

	private Button btn_left;

	private Button btn_right;
	private String m_address;
	private double m_latitude;
	private double m_longtitude;
	/**
	 * locationNames and locations are parallel lists read at the same index by
	 * SearchedAddressAdapter, so locations must hold at least as many entries as locationNames.
	 */
	ArrayList<String> locationNames = new ArrayList<String>();
	ArrayList<String> locations = new ArrayList<String>();
	ArrayList<LatLngPoint> latlngs = new ArrayList<LatLngPoint>();
	LinearLayout searched_addrs;
	ListView lv_addrs;
	SearchedAddressAdapter searchedAddrsAdapter = new SearchedAddressAdapter();
	private BDLocation searchRetLocation;
	// 根据key,lng请求到地址后，该地址的进行title显示
	boolean ifFirstHasName = false;
	/**
	 * -1 means no searched address is selected; only then does processPoi prepend the
	 * centre-address row.
	 */
	int searchPosSelect = -1;
	/**
	 * Coordinate from the intent extras, or null when either extra is 0; requestLocation nulls it
	 * so later fixes show the device position.
	 */
	LatLng recLatLng;
	String searchUrlFirst = "http://api.map.baidu.com/place/v2/suggestion?query=";
	String searchUrlSecond = "&region=全国&output=json&ak=YOUR_BAIDU_AK&" + "mcode=YOUR_BAIDU_MCODE"
			+ ";com.elretor";
	/**
	 * 地图
	 */
	BaiduMap baiduMap;

	ListView lvLocations;
	View vLoading;
	View pop_view;
	SearchBarView sv;
	LinearLayout titleBar;
	/**
	 * Index of the checked row in data, or -1 when none; save returns null when it is outside the
	 * list.
	 */
	private int currLocal = -1;

	/**
	 * A failed fix schedules a retry only while this is false; onResume and requestPoi set it
	 * true, while onPause and any reverse-geocode answer set it false.
	 */
	boolean isTimeout = true;

	Handler handler = new PoiSearchMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_picker_with_search);

		// initMarker runs inside initViews, so markerLoc exists before configBaidumap passes it to
		// the location layer.
		initViews();
		registerEvents();
		// The observer is registered by method name, so the string must stay in step with the
		// public onNetworkStateChanged below; onDestroy unregisters it.
		ConnectionChangeReceiver.getInstance().observers.register(this, "onNetworkStateChanged");
		getInitData();
		configBaidumap();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_finish");
		// Listens for the "action_finish" broadcast; the matching unregisterReceiver call is in
		// onDestroy.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Builds the result from the checked row. The stored string is "lng,lat", so index 1 is
	 * latitude: "116.40,39.91" yields lat 39.91 and lng 116.40. Returns null when no row is
	 * checked or parsing fails.
	 */
	protected Intent save() {
		if (data.size() > 0 && currLocal < data.size() && currLocal >= 0) {
			HashMap<String, String> map = (HashMap<String, String>) data.get(currLocal);

			Intent intent = new Intent();
			// The "longtitude" spelling used below matches the key getInitData reads, so callers
			// must use it on both sides.
			intent.putExtra("address", map.get(from[1]));

			try {
				String location = map.get("location");
				String[] latlng = location.split(",");
				double lat = Double.parseDouble(latlng[1]);
				double lng = Double.parseDouble(latlng[0]);
				AppLog.logError(TAG, "saveAndFinish,address=" + map.get(from[1]) + ",lat=" + lat + ",lng=" + lng);
				intent.putExtra("latitude", lat);
				intent.putExtra("longtitude", lng);
				return intent;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * A null intent leaves the result unset, so the caller receives Android's default
	 * RESULT_CANCELED.
	 */
	protected void finish(Intent intent) {
		if (intent != null) {
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	protected void saveAndFinish() {
		finish(save());
	}

	private void registerEvents() {
		btn_left.setOnClickListener(new CancelClickListener(this));
		btn_right.setOnClickListener(new SaveClickListener(this));
		sv.setOnSearchBarClickListener(new PoiSearchBarClickListener(this, sv));
		sv.setOnSearchListener(new PoiSearchListener(this));
		sv.setOnCancleSearchClick(new SearchCancelListener(this, sv));
		if (pop_view != null) {
			pop_view.setOnClickListener(new PopCloseClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back while the search overlay is open closes the overlay and leaves search mode instead
		// of leaving the screen; the keyboard is hidden first when the title bar is hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && pop_view.getVisibility() == View.VISIBLE) {
			if (titleBar.getVisibility() == View.INVISIBLE) {
				ScreenUtils.hideSoftInput(this);
			}
			if (pop_view.getVisibility() == View.VISIBLE) {
				pop_view.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
				sv.setSearchMode(false);
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void initViews() {
		initMarker();
		mvPickLocation = (MapView) findViewById(R.id.mv_local);
		btn_left = (Button) findViewById(R.id.btn_cancel);
		btn_right = (Button) findViewById(R.id.btn_finished);
		mvPickLocation.showZoomControls(false);
		lvLocations = (ListView) findViewById(R.id.lv_locations);
		vLoading = findViewById(R.id.ll_load_loc);

		// 显示当前位置等的listview的适配器的初始化
		lvLocations.setAdapter(new LocationSearchAdapter(this, data, from));
		lvLocations.setOnItemClickListener(this);

		sv = (SearchBarView) findViewById(R.id.view_searchbar);
		titleBar = (LinearLayout) findViewById(R.id.ll_TitleBar);

		tv_title = (TextView) findViewById(R.id.tv_center);
		pop_view = findViewById(R.id.pop_view_location_picker);
		searched_addrs = (LinearLayout) findViewById(R.id.ll_searched_addrs);
		lv_addrs = (ListView) findViewById(R.id.lv_locations_adds);

		// 搜索结果列表使用单独的适配器

		lv_addrs.setAdapter(searchedAddrsAdapter);
		lv_addrs.setOnItemClickListener(new SearchResultClickListener(this));
	}

	/**
	 * 添加覆盖物
	 */
	private void addLocOverlay() {
		// Draws nothing until a coordinate was passed in.
		if (recLatLng == null) {
			return;
		}
		// 添加小红点
		MarkerOptions markerOptions1 = new MarkerOptions().position(recLatLng).icon(markerRedCir).zIndex(-5)
				.anchor(0.5f, 0.2f);
		baiduMap.addOverlay(markerOptions1);

		MarkerOptions markerOptions3;
		// The blue pin is anchored at its bottom centre, so its tip marks the exact point; zIndex
		// 13 keeps it above the circle.
		markerOptions3 = new MarkerOptions().position(recLatLng).icon(markerBlueCir).zIndex(13) // 设置Overlay的Z轴数值
				.anchor(0.5f, 1.0f);
		baiduMap.addOverlay(markerOptions3);

		// Replaces any marker click handler on this map with IgnoreMarkerClickListener.
		baiduMap.setOnMarkerClickListener(new IgnoreMarkerClickListener(this));

	}

	private void restoreBaidumap() {
		if (recLatLng == null) {
			return;
		}
		// The bounds contain a single point, so the map centres on recLatLng.
		LatLngBounds.Builder exblder = new LatLngBounds.Builder();
		addLocOverlay();
		exblder.include(recLatLng);
		// Fits the bounds into 6/7 of the view's size; for example, a 700 px wide view gives
		// (int)(700/7*6) = 600.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(exblder.build(),
				(int) (mvPickLocation.getWidth() / 7f * 6f), (int) (mvPickLocation.getHeight() / 7f * 6f)));
	}

	private void getInitData() {
		double lat = getIntent().getDoubleExtra("latitude", 0.0);
		double lng = getIntent().getDoubleExtra("longtitude", 0.0);
		title = getIntent().getStringExtra("title");

		if (title != null && (null != tv_title)) {
			tv_title.setText(title);
		}
		AppLog.logError(TAG, "getInitData,lat=" + lat + ",lng=" + lng);
		// A zero in either coordinate counts as "not passed", so the picker then starts from the
		// device fix.
		if (lat != 0 && lng != 0) {
			recLatLng = new LatLng(lat, lng);
		} else {
			recLatLng = null;
		}
	}

	private void configBaidumap() {
		baiduMap = mvPickLocation.getMap();
		baiduMap.getUiSettings().setScrollGesturesEnabled(true);
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(true);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, markerLoc));

		baiduMap.setOnMapClickListener(new PickMapClickListener(this));

		// Draws the passed-in point before any fix arrives, so the map does not wait on the
		// location service.
		restoreBaidumap();
		geo = GeoCoder.newInstance();
		geo.setOnGetGeoCodeResultListener(this);


			locationClient = new LocationClient(getApplicationContext());

			option.setOpenGps(true);
			// bd09ll matches the map's own coordinate system, so fixes can be drawn without
			// conversion.
			option.setCoorType("bd09ll");
			option.setProdName(getString(R.string.app_name));
			option.setScanSpan(1);
			// 如果recLatLng不为空的话，需要进行逆地址解析，否则从定位获取不需要进行逆地址解析
			if (recLatLng == null) {
				// Without a passed-in point, the address comes from the fix itself; otherwise the
				// reverse geocode of recLatLng supplies it.
				option.setIsNeedAddress(true);
			} else {
				option.setIsNeedAddress(false);
			}
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setLocationNotify(false);
			option.setAddrType("all");
			option.setTimeOut(60);
			option.setIsNeedLocationPoiList(true);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(PickLocationWithPoiSearchActivity.this);
			locationClient.start();


		// 判断是否开启
		if (locationClient.isStarted()) {
			int stateCode = locationClient.requestLocation();
			AppLog.logDebug(TAG, "request location result code = " + stateCode);
			baiduTimeout();
		} else {
			new Thread(new PoiLocationStartPoller(this)).start();
		}
	}

	final void baiduTimeout() {
		if (handler != null) {
			// Posts PoiLocationTimeoutRunnable after 60 000 ms on the UI handler.
			handler.postDelayed(new PoiLocationTimeoutRunnable(this), 60 * 1000);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		AppLog.logError(TAG, "onReceiveLocation");
		// A rejected fix is retried after 3 s only while isTimeout is false; an accepted fix
		// updates the location dot at once.
		boolean isLocChecked = validateLocation(location);
		if (!isLocChecked) {
			if (!isTimeout) {
				delayRequest();
			}
		} else {// 定位成功
			// 设置定位数据
			setMyLocation(location);

			final float currZoomLevel = calculateCurrZoomLevel();
			final LatLng fromLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// preLocation is set here, before the delayed runnable runs.
			preLocation = location;
			// The point and the zoom are captured now and posted with a 1000 ms delay to
			// ReceiveLocationRunnable.
			handler.postDelayed(new ReceiveLocationRunnable(this, currZoomLevel, fromLatLng), 1000);
		}
	}

	final void showReceiveLocation(float currZoomLevel, LatLng fromLatLng) {
		// This branch runs once, on the first fix after a coordinate was passed in; later fixes
		// take the auto branch below.
		if (isFir && recLatLng != null) {// 第一次且传入了坐标时，显示recLatLng及其逆地址解析结果
			// 标记 为第一次获取，禁止调整到用户手机自定位的当前位置
			isFir = false;
			// 清除地图上覆盖物
			if (baiduMap != null) {
				baiduMap.clear();
			}
			// 比较两个坐标相差距离
			double distance = DistanceUtil.getDistance(recLatLng, fromLatLng);
			AppLog.logError(TAG, "showReceiveLocation,first enter,distance=" + distance);
			// 如果两个坐标很接近，则显示两个坐标
			if (distance < 5000) {
				// 调整地图的放大级别 需要很多点，在地图上显示完全
				LatLngBounds.Builder exblder = new LatLngBounds.Builder();
				exblder.include(fromLatLng);
				exblder.include(recLatLng);
				addLocOverlay();
				AppLog.logError(TAG, "width: " + ((mvPickLocation.getWidth() / 3) * 2));
				AppLog.logError(TAG, "height: " + ((mvPickLocation.getHeight() / 3) * 2));
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(exblder.build(),
						(mvPickLocation.getWidth() / 3) * 2, (mvPickLocation.getHeight() / 3) * 2));
			} else {
				// 如果两个坐标距离较远，显示recLatLng
				addLocOverlay();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(recLatLng, currZoomLevel);
				baiduMap.animateMapStatus(u);
			}
			// 进行逆地址解析，显示recLatLng的周边搜索结果
			requestPoi(currZoomLevel, recLatLng);
		} else {// 自动显示定位数据
				// 开始计算从上一次位置移动的距离
			AppLog.logError(TAG, "showReceiveLocation,display auto...");
			// locationMoved may raise the flag; requestPoi geocodes only when it is set, so small
			// jitter does not refresh the list.
			locationMoved(fromLatLng);
			requestPoi(currZoomLevel, fromLatLng);
		}
	}

	/**
	 * 网络定位失败 后进行重新定位
	 */
	private void delayRequest() {
		// Retries the location request after 3000 ms.
		handler.postDelayed(new PoiLocationRetryRunnable(this), 3000);
	}

	/**
	 * 验证定位信息,并且适时的给用户一个反馈
	 * 
	 * @return 定位结果是否可用
	 */
	private boolean validateLocation(BDLocation location) {
		boolean isLocChecked = false;
		// A missing fix, or a map view already released, is reported as a network problem and
		// rejected.
		if (location == null || mvPickLocation == null) {
			networkUnbest(getString(R.string.wrong_net));
		} else {
			AppLog.logDebug(TAG, "loc type = " + location.getLocType());
			// GPS, network, offline and type 65 fixes are accepted; every other type shows an
			// error toast and is rejected.
			switch (location.getLocType()) {
			case BDLocation.TypeGpsLocation:// GPS定位结果
				option.setCoorType("wgs84");
				isLocChecked = true;
				AppLog.logDebug(TAG, "gps location result");
				break;
			case BDLocation.TypeNetWorkLocation:// 网络定位结果
				option.setCoorType("bd09ll");
				isLocChecked = true;
				AppLog.logDebug(TAG, "locationChangedFlag = " + locationChangedFlag);
				break;
			case BDLocation.TypeServerError:// 服务端网络定位失败
				networkUnbest("百度地图服务器错误");
				break;
			case BDLocation.TypeNetWorkException:// 网络连接异常
				networkUnbest(getString(R.string.wrong_net));
				break;
			case 68:// 离线定位时网络失败
				networkUnbest(getString(R.string.wrong_net));
				break;
			case 65:
			case BDLocation.TypeOffLineLocation:
				isLocChecked = true;
				break;
			// Any location type not listed above is a failed fix.
			default:
				networkUnbest("定位失败");
				break;
			}

		}
		return isLocChecked;
	}

	/**
	 * Callers must ensure data is non-empty. Row 0 becomes checked and selected, and the location
	 * dot moves to its stored "lng,lat" coordinate.
	 */
	private void showPoisResult() {
		((HashMap<String, String>) data.get(0)).put(from[2], "1");
		lvLocations.setSelection(0);
		// 更新定位点图标
		String originLocal = (String) ((HashMap<String, String>) data.get(0)).get("location");
		String[] originLatlng = originLocal.split(",");
		double lat = Double.parseDouble(originLatlng[1]);
		double lng = Double.parseDouble(originLatlng[0]);

		setMyLocation(lat, lng);

		LatLng centerPoiLatLng = new LatLng(lat, lng);
		// currLocal is synced to row 0 so save returns this row unless the user taps another.
		currLocal = 0;
		Message msg = new Message();
		msg.what = SHOW_POI_MAP;
		msg.obj = centerPoiLatLng;
		handler.sendMessage(msg);
	}

	/**
	 * 初始化覆盖物
	 */
	private void initMarker() {
		// Target sizes come from dimension resources and are truncated to whole pixels when the
		// bitmaps are scaled.
		float locSelfSize = getResources().getDimension(R.dimen.loc_icon_cir_self_size);
		float redCirSize = getResources().getDimension(R.dimen.loc_icon_cir_size);
		float blueCirSize = getResources().getDimension(R.dimen.loc_marker_self_size);

		Bitmap markerBlueCirloc = BitmapFactory.decodeResource(getResources(), R.drawable.loc_marker_self);

		Bitmap markerBlueCircle = Bitmap.createScaledBitmap(markerBlueCirloc, (int) blueCirSize, (int) blueCirSize, true);

		// Each source bitmap is recycled once its scaled copy exists; the three descriptors built
		// from the copies are recycled in onDestroy.
		markerBlueCirloc.recycle();

		Bitmap markerRedCirloc = BitmapFactory.decodeResource(getResources(), R.drawable.loc_marker_other_cir);
		Bitmap markerRedCircle = Bitmap.createScaledBitmap(markerRedCirloc, (int) redCirSize, (int) redCirSize, true);
		markerRedCirloc.recycle();

		Bitmap markerSelfloc = BitmapFactory.decodeResource(getResources(), R.drawable.loc_icon);

		Bitmap markerSelfLoc = Bitmap.createScaledBitmap(markerSelfloc, (int) locSelfSize, (int) locSelfSize, true);
		markerSelfloc.recycle();

		markerBlueCir = BitmapDescriptorFactory.fromBitmap(markerBlueCircle);
		markerLoc = BitmapDescriptorFactory.fromBitmap(markerSelfLoc);
		markerRedCir = BitmapDescriptorFactory.fromBitmap(markerRedCircle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The relocate button drops the current pick and asks for a fresh device fix.
		case R.id.iv_loc_nav:
			requestLocation();
			break;

		case R.id.iv_cancel:
			finish();
			break;
		}
	}

	private void requestLocation() {
		// Shows the loading view and resets the list, the selection indices and recLatLng. The
		// next fix then takes the auto branch of showReceiveLocation and, with the flag set, is
		// reverse-geocoded.
		lvLocations.setVisibility(View.GONE);
		vLoading.setVisibility(View.VISIBLE);
		baiduMap.clear();
		data.clear();
		currLocal = -1;
		searchPosSelect = -1;
		recLatLng = null;
		locationChangedFlag = true;
		locationClient.requestLocation();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Toasts may show again, and a failed fix is not retried while isTimeout is true.
		needShowTap = true;
		isTimeout = true;
		mvPickLocation.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		needShowTap = false;
		isTimeout = false;
		mvPickLocation.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: detach the observers, stop location updates, destroy the geocoder, clear
		// the map, destroy the view, then recycle the marker descriptors.
		ConnectionChangeReceiver.getInstance().observers.unregister(this);
		// 注销接收器
		unregisterReceiver(mBroadcastReceiver);
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		if (geo != null) {
			geo.destroy();
			geo = null;
		}
		if (baiduMap != null) {
			baiduMap.clear();
			baiduMap.setMyLocationEnabled(false);
			baiduMap = null;
		}
		if (mvPickLocation != null) {
			mvPickLocation.onDestroy();
			mvPickLocation = null;
		}
		if (markerBlueCir != null) {
			markerBlueCir.recycle();
			markerBlueCir = null;
		}
		if (markerLoc != null) {
			markerLoc.recycle();
			markerLoc = null;
		}
		if (markerRedCir != null) {
			markerRedCir.recycle();
			markerRedCir = null;
		}
	}

	public void onNetworkStateChanged(Integer netState) {

		int what = -1;
		// Only state 1 is handled. An empty list triggers a new location request and a
		// NETWORK_TO_AVAILABLE message; otherwise the existing list is simply shown again.
		switch (netState) {
		case 1:// 网络变为可用
			if (data.size() <= 0) {
				locationChangedFlag = true;
				locationClient.requestLocation();
				what = NETWORK_TO_AVAILABLE;
				handler.sendEmptyMessage(what);
			} else {
				vLoading.setVisibility(View.GONE);
				lvLocations.setVisibility(View.VISIBLE);

			}

			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int listSize = data.size();
		// A single pass sets the tapped row's flag to "1" and every other row's to "0", so exactly
		// one row stays checked.
		for (int i = 0; i < listSize; i++) {
			HashMap<String, String> item = (HashMap<String, String>) data.get(i);
			if (i == position) {
				item.put(from[2], "1");
				parent.setSelection(position);
				baiduMap.clear();
				String location = (String) item.get("location");
				String[] latlng = location.split(",");
				double lat = Double.parseDouble(latlng[1]);
				double lng = Double.parseDouble(latlng[0]);

				// Row 0 without a selected search result shows the passed-in point with circle and
				// pin when one exists, or else a lone pin at the row's coordinate. Any other row
				// gets circle and pin at its own coordinate.
				if (position == 0 && searchPosSelect == -1) {
					if (searchPosSelect != -1) {
						setMapCenter(new LatLng(lat, lng));
						MarkerOptions markerOptions1 = new MarkerOptions().position(new LatLng(lat, lng))
								.anchor(0.5f, 0.1f).zIndex(-5).icon(markerRedCir);
						baiduMap.addOverlay(markerOptions1);

						MarkerOptions markerOptions2 = new MarkerOptions().position(new LatLng(lat, lng))
								.anchor(0.5f, 1.0f).zIndex(13).icon(markerBlueCir);
						baiduMap.addOverlay(markerOptions2);

					} else if (recLatLng != null) {
						setMapCenter(recLatLng);
						MarkerOptions markerOptions1 = new MarkerOptions().position(recLatLng).icon(markerRedCir)
								.zIndex(-5).anchor(0.5f, 0.2f);
						baiduMap.addOverlay(markerOptions1);

						MarkerOptions markerOptions3;
						markerOptions3 = new MarkerOptions().position(recLatLng).icon(markerBlueCir).zIndex(13) // 设置Overlay的Z轴数值
								.anchor(0.5f, 1.0f);
						baiduMap.addOverlay(markerOptions3);
					} else {
						setMapCenter(new LatLng(lat, lng));

						MarkerOptions markerOptions4 = new MarkerOptions().position(new LatLng(lat, lng)).zIndex(9)
								.anchor(0.5f, 1.0f).icon(markerBlueCir);
						baiduMap.addOverlay(markerOptions4);
					}
				} else {

					setMapCenter(new LatLng(lat, lng));

					MarkerOptions markerOptions4 = new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f, 0.1f)
							.zIndex(-5).icon(markerRedCir);
					baiduMap.addOverlay(markerOptions4);

					MarkerOptions markerOptions3;
					markerOptions3 = new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f, 1.0f).zIndex(13) // 设置Overlay的Z轴数值
							.icon(markerBlueCir);
					baiduMap.addOverlay(markerOptions3);

				}
			} else {
				item.put(from[2], "0"); // 将checked字段设置为false
			}
		}
		// 刷新ListView，否则ListView上不会显示最新的状态
		LocationSearchAdapter locAdapter = (LocationSearchAdapter) parent.getAdapter();
		locAdapter.notifyDataSetChanged();
		// Stored last; save reads this index to build the result.
		currLocal = position;
	}

	@Override
	public void onBackPressed() {
		// Leaves without calling save, so no result is set.
		finish();
	}

	/**
	 * 网络不给力，通知用户
	 */
	@SuppressLint("InflateParams")
	final void networkUnbest(String tips) {
		// Swaps the list for the loading view even when the toast is suppressed.
		vLoading.setVisibility(View.VISIBLE);
		lvLocations.setVisibility(View.GONE);

		LayoutInflater inflater = LayoutInflater.from(this);
		View toastView = inflater.inflate(R.layout.toast_define_view, null);
		TextView tv_title = (TextView) toastView.findViewById(R.id.chapterName);
		TextView tv_content = (TextView) toastView.findViewById(R.id.detail_msg);
		ImageView iv_toast = (ImageView) toastView.findViewById(R.id.defualt_img);
		iv_toast.setImageResource(R.drawable.toast_faile);
		tv_title.setText(getResources().getString(R.string.err));
		tv_content.setText(tips);
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastView);
		// The toast is built every time but shown only while the activity is resumed.
		if (needShowTap) {
			toast.show();
		}
	}

	// 刷新页面上pois区域 footer : 地址的具体描述
	@SuppressWarnings("unchecked")
	private void processPoi(List<PoiInfo> pois, String footer) {
		// Rebuilds data from scratch. An optional header row for the geocoded address comes first,
		// then one unchecked row per POI; a footer with 3 POIs yields 4 rows, with the header
		// checked.
		if(data!=null){
			data.clear();
			// 在第一个位置添加定位中心地址的数据
			if (searchPosSelect == -1 && footer != null) {
				HashMap<String, String> shakeAddr = new HashMap<String, String>();
				// 第一个地址区域的  title
				if (ifFirstHasName) {
					shakeAddr.put(from[0], locationNames.get(searchPosSelect));
				} else {
					// The header is titled "my location" when no coordinate was passed in, and the
					// office-address label otherwise.
					if (recLatLng == null) {
						shakeAddr.put(from[0], getString(R.string.my_location));
					}else{
						shakeAddr.put(from[0], getString(R.string.cur_office_address));
					}
				}
				shakeAddr.put(from[1], footer);
				shakeAddr.put(from[2], "1");

				// geoLatLng is set by onGetReverseGeoCodeResult just before this call and is
				// stored in the same "lng,lat" order as the POI rows.
				shakeAddr.put(from[3], geoLatLng.longitude + "," + geoLatLng.latitude);
				data.add(shakeAddr);
			}

			for (PoiInfo poiInfo : pois) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put(from[0], poiInfo.name);
				item.put(from[1], poiInfo.address);
				item.put(from[2], "0");
				item.put(from[3], poiInfo.location.longitude + "," + poiInfo.location.latitude);
				data.add(item);
			}
			// A non-empty list checks and centres row 0; an empty one leaves the loading view up.
			if (data.size() > 0) {
				showPoisResult();
			} else {
				if (lvLocations != null) {
					lvLocations.setVisibility(View.GONE);
				}
				if (vLoading != null) {
					vLoading.setVisibility(View.VISIBLE);
				}
			}
			// 重置状态标记
			ifFirstHasName = false;
			// Tells the handler to refresh the list adapter after the rebuild.
			handler.sendEmptyMessage(LOCATIONS_ADAPTER_DATA_CHANGE);
		}
	}

	/**
	 * 调整到新的位置
	 */
	private void setMapCenter(LatLng centerLatLng) {
		// Recentres at the standard zoom from calculateCurrZoomLevel rather than the user's
		// current zoom.
		float zoomLevel = calculateCurrZoomLevel();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerLatLng, zoomLevel);
		baiduMap.animateMapStatus(u);
	}

	/**
	 * 根据地图现有的缩放属性结合地图自定位成功后可显示的缩放级别完善当前的地图属性
	 * @return 当前可设置 地图缩放度
	 */
	final float calculateCurrZoomLevel() {
		float maxZoomLevel = baiduMap.getMaxZoomLevel();
		// Uses three levels below the map's maximum when that maximum is between 3 and 16
		// (exclusive), otherwise 16. A maximum of 15 gives 12, while 21 or 3 give 16.
		if (maxZoomLevel > 0 && maxZoomLevel < 16f && maxZoomLevel - 3f > 0) {
			return maxZoomLevel - 3f;
		}
		return 16f;
	}

	/**
	 * 设置地图当前位置
	 * @param location
	 *            BDLocation
	 */
	private void setMyLocation(BDLocation location) {
		// Uses the fix's radius as the accuracy circle; the heading is fixed at 100 degrees.
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()) // 定位精度
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100f).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
	}

	/**
	 * 设置地图当前位置
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	private void setMyLocation(double lat, double lng) {
		// Moves the location dot without accuracy or heading, for showing a POI row's point.
		MyLocationData locData = new MyLocationData.Builder().latitude(lat).longitude(lng).build();
		baiduMap.setMyLocationData(locData);
	}

	/**
	 * 根据上一次定位点到这一次定位点的距离判断是否发生了位移
	 */
	final void locationMoved(LatLng fromLatLng) {
		// Nothing happens before the first stored fix. A move of more than 15 m raises
		// locationChangedFlag, which only requestPoi clears.
		if (preLocation != null) {
			LatLng toLatLng = new LatLng(preLocation.getLatitude(), preLocation.getLongitude());
			double distance = DistanceUtil.getDistance(fromLatLng, toLatLng);
			// 但凡位置移动超过15米，就重新获取周边信息
			if (distance > 15) {
				locationChangedFlag = true;
			}
		}
	}

	/**
	 * 向用户提供当前位置周边的信息
	 */
	final void requestPoi(float currZoomLevel, LatLng fromLatLng) {

		// The flag is cleared before the asynchronous geocode, so fixes arriving meanwhile do not
		// start duplicate requests; the answer reaches onGetReverseGeoCodeResult.
		if (locationChangedFlag) {// 位置发生变化时才重新进行逆地址解析
			locationChangedFlag = false;
			isTimeout = true;
			ReverseGeoCodeOption rgcOption = new ReverseGeoCodeOption();
			LatLng ptCenter = fromLatLng;
			// 反Geo搜索
			rgcOption.location(ptCenter);
			geo.reverseGeoCode(rgcOption);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(fromLatLng, currZoomLevel);
			baiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Forward geocoding is never requested here, so this callback does nothing.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 刷新地址区域poi信息
		if (isFinishing()){
			return;
		}
		isTimeout = false;
		// A null or failed result shows the network toast and keeps the current list.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			networkUnbest(getString(R.string.wrong_net));
			return;
		}

		String footer = result.getAddress();
		List<PoiInfo> pois = result.getPoiList();
		// With a null POI list the existing rows stay unchanged.
		if (pois != null) {
			geoLatLng = result.getLocation();
			processPoi(pois, footer);
		}

	}

	/**
	 * 界面搜索时候显示的地址的listview
	 */
	class SearchedAddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows locationNames; the locations entry at the same index supplies
			// each detail line.
			return locationNames.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so click handlers must index locationNames and locations by position
			// instead of calling getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reassigned on every getView call, so it only ever refers to the row being bound.
		 */
		ResultViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows get a holder stored as their tag; recycled rows reuse theirs, which avoids
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new ResultViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.shake_near_item_layout,
						null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_shake_near_item_name);
				holder.detailView = (TextView) convertView.findViewById(R.id.tv_shake_near_item_detail);
				convertView.setTag(holder);
			} else {
				holder = (ResultViewHolder) convertView.getTag();
			}
			holder.nameView.setText(locationNames.get(position));
			holder.detailView.setText(locations.get(position));
			return convertView;
		}

	}

	/**
	 * 被搜索区域hodler
	 */
	class ResultViewHolder {
		/**
		 * Cached name and detail text views of one search-result row.
		 */
		TextView nameView;
		TextView detailView;
	}



	/**
	 * Registered for "action_finish" in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new PoiFinishReceiver(this);
}
