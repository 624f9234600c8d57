/*
 * Shows a location passed in by intent on a Baidu map next to the device's own position. onCreate
 * reads the intent into recLatLng, converting non-Baidu coordinates, builds the marker icons, then
 * sets up the map, draws the target markers and starts a LocationClient that reports to this
 * activity. Each valid result moves the own-position dot, pans after a manual request, and posts a
 * ShowLocationTask for one second later. The first of those tasks to run clears the map, redraws
 * the markers and frames both points. onDestroy releases the client, the map and the icons.
 */
package com.elretor.module.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;

public class ViewMapActivity extends Activity implements BDLocationListener {
	private static final String TAG = "ViewMapActivity";

	// define common resource
	private MapView mvLocation;

	/**
	 * Package-visible because MarkerInfoWindowListener reads them as the info window text. The
	 * address is also used as the marker title.
	 */
	String locationAddress;
	String locationName;
	/**
	 * Coordinate system name from the intent; anything other than bd09ll or bd09
	 * (case-insensitive) leads to conversion.
	 */
	private String locationCoortype;

	/**
	 * markerLoc is the own-position icon, markerBlueCir and markerRedCir mark the target; all
	 * three are built in initMarker and recycled in onDestroy.
	 */
	private BitmapDescriptor markerLoc, markerBlueCir, markerRedCir;

	// variable
	private LatLng recLatLng;
	/**
	 * Package-visible for the click listeners; set to null in onDestroy, which showReceiveLocation
	 * checks.
	 */
	BaiduMap baiduMap;
	private LocationClient locationClient;
	/**
	 * Only used to post ShowLocationTask; its handleMessage does nothing.
	 */
	private Handler handler = new ViewMapHandler(this);

	/**
	 * Registered for "action_finish" in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new FinishReceiver(this);

	// 标签，用作确认，是手动请求的定位还是地图本身的定位更新
	boolean isManualRequestLocation = false;

	/**
	 * True until the first delayed ShowLocationTask runs; after that, new positions no longer
	 * re-frame the map or redraw the markers.
	 */
	boolean isFir = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_view);
		mvLocation = (MapView) findViewById(R.id.mv_local);

		// Must run before configBaidumap, because restoreBaidumap there reads recLatLng.
		processLocation();
		// The string names the public onNetworkStateChanged method below.
		ConnectionChangeReceiver.getInstance().observers.register(this, "onNetworkStateChanged");

		initMarker();
		configBaidumap();

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_finish");
		registerReceiver(mBroadcastReceiver, filter);
	}

	private void processLocation() {
		Intent intent = getIntent();
		if (intent != null) {
			// Expected as "lng,lat": index 0 is longitude, index 1 latitude, so "116.40,39.91"
			// gives LatLng(39.91, 116.40). A value without a comma or with non-numeric parts
			// throws here.
			String locationStr = intent.getStringExtra("location");
			locationAddress = intent.getStringExtra("address");
			locationName = intent.getStringExtra("name");
			locationCoortype = intent.getStringExtra("coorType");

			// With no location extra, recLatLng stays null and addLocOverlay draws no target
			// markers.
			if (null != locationStr && !"".equals(locationStr)) {
				String[] str = locationStr.split(",");
				double latitude = Double.parseDouble(str[1]);
				double longtitude = Double.parseDouble(str[0]);
				recLatLng = new LatLng(latitude, longtitude);

				String bd09ll = "bd09ll".replaceAll("(^\")|(\"$)", "");
				String bd09 = "bd09".replaceAll("(^\")|(\"$)", "");
				// equalsIgnoreCase(null) is false, so a missing coorType is converted too, as is a
				// value such as "wgs84".
				if (!bd09ll.equalsIgnoreCase(locationCoortype) && !bd09.equalsIgnoreCase(locationCoortype)) { // 如果坐标系不是百度坐标系,则进行转化
					recLatLng = convertCoor(recLatLng, locationCoortype);
				}
			}
		}
	}

	private void configBaidumap() {
		baiduMap = mvLocation.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapClickListener(new ViewMapClickListener(this));
		// Uses markerLoc as the own-position icon, so initMarker has to run before this method.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, markerLoc));
		
		// 恢复baidumap的地图移动位置及点标注
		restoreBaidumap();

		locationClient = new LocationClient(IMOApp.getInstance());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 百度经纬度坐标
		option.setProdName(getString(R.string.app_name)); // 以产品线名称定义AK权限
		option.setScanSpan(1);
		option.setLocationNotify(true);
		option.setAddrType("all");
		option.setTimeOut(10000); // 10 seconds
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		// Every result from the client arrives in this activity's onReceiveLocation.
		locationClient.registerLocationListener(this);
		locationClient.requestLocation();

		locationClient.start();
	}

	private void restoreBaidumap() {
		if (null != recLatLng) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// 添加地图时, 自适应展示当前位置
			addLocOverlay();
			builder.include(recLatLng);
			// Centres on the target at calculateCurrZoomLevel, e.g. zoom 16 when the map's maximum
			// is 19.
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(recLatLng, calculateCurrZoomLevel());

			baiduMap.animateMapStatus(mapStatusUpdate);
		}

		// 若网络未连接情况下，提示网络未连接
		if (!ConnectionChangeReceiver.isNetworkConnected(this)) {
			networkUnbest(getString(R.string.wrong_net));
		}
	}

	// 根据选择的位置，添加Overlay
	private void addLocOverlay() {
		if (recLatLng != null) {
			// 添加一个圆， 淡红色
			OverlayOptions redCir = new MarkerOptions().position(recLatLng).icon(markerRedCir).zIndex(-5)
					.anchor(0.5f, 0.2f).title(locationAddress);
			baiduMap.addOverlay(redCir);
			OverlayOptions options = new MarkerOptions().position(recLatLng).icon(markerBlueCir).zIndex(13)
					.anchor(.5f, 1f).title(locationAddress);
			baiduMap.addOverlay(options);

			// Any marker tap then opens the name/address info window.
			baiduMap.setOnMarkerClickListener(new MarkerInfoWindowListener(this));
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	@Override
	public void onReceiveLocation(BDLocation pLocation) {
		// isFinishing is checked first, so a result that arrives while finishing returns before
		// validateLocation and shows no error toast.
		if (isFinishing() || !validateLocation(pLocation)) { // 返回结果有效性验证
			return;
		}

		// The own-position dot moves on every valid result, not only the first.
		setMyLocation(pLocation);

		float zoomLevelOfMap = calculateCurrZoomLevel();
		LatLng latLngResult = new LatLng(pLocation.getLatitude(), pLocation.getLongitude());

		// 手动定位
		showManualReqLocation(zoomLevelOfMap, latLngResult);

		// 显示定位点
		handler.postDelayed(new ShowLocationTask(this, zoomLevelOfMap, latLngResult), 1000); // Delay 1秒
	}

	private float calculateCurrZoomLevel() {
		float maxBaiduZoom = baiduMap.getMaxZoomLevel(); // 获取最大的ZoomLevel
		// Takes three below the map's maximum when that maximum lies strictly between 3 and 17,
		// otherwise 16: maximum 15 gives 12, maximum 19 gives 16, and maximum 3 gives 16 because 3
		// - 3 is not above 0.
		if (maxBaiduZoom > 0 && maxBaiduZoom < 17 && maxBaiduZoom - 3 > 0)
			maxBaiduZoom = maxBaiduZoom - 3;
		else
			maxBaiduZoom = 16;

		return maxBaiduZoom;
	}

	/**
	 * 验证定位是否成功的有效性
	 */
	private boolean validateLocation(BDLocation pLocation) {
		// Every invalid outcome shows exactly one error toast; a valid result shows none.
		boolean isValid = false;

		// The do/while(false) lets the null check break to the single return.
		do {
			// A null result or map view counts as invalid and shows the network-error toast.
			if (null == pLocation || null == mvLocation) {
				networkUnbest(getString(R.string.wrong_net));
				break;
			}

			// 63、68：提示网络错误；167：提示服务器错误
			switch (pLocation.getLocType()) {
			case 63:
			case 68: {
				networkUnbest(getString(R.string.wrong_net));
				break;
			}
			case 167: {
				networkUnbest("百度地图服务器错误");
				break;
			}
			case BDLocation.TypeGpsLocation:
			case BDLocation.TypeNetWorkLocation:
			case BDLocation.TypeOffLineLocation:
			// 65 is accepted together with the GPS, network and offline types.
			case 65: {
				// Location Is Success And Valid
				isValid = true;
				break;
			}
			// Every code not listed above counts as a failed fix.
			default: {
				networkUnbest("定位失败");
				break;
			}
			}

		} while (false);

		return isValid;
	}

	private void initMarker() {
		float cirLocWidth = getResources().getDimension(R.dimen.loc_icon_cir_self_size);
		float locMarkerWidth = getResources().getDimension(R.dimen.loc_marker_self_size);
		// getDimension returns pixels as a float; the casts below truncate them, and each icon
		// becomes a square of that many pixels.
		float cirOtherWidth = getResources().getDimension(R.dimen.loc_icon_cir_size);
		// 获取地图上的当前位置(蓝色)
		markerBlueCir = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.loc_marker_self, (int) locMarkerWidth));
		markerLoc = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.loc_icon, (int) cirLocWidth));
		markerRedCir = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.loc_marker_other_cir, (int) cirOtherWidth));
	}

	private Bitmap getBitmap(int pResmId, int bitmapWidth) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pResmId);
		// Width is used for both sides, so a non-square drawable is stretched; filter=true smooths
		// the scaling.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapWidth, true);
		// createScaledBitmap can return the source bitmap itself when the size already matches,
		// and recycling it then would leave the result unusable.
		if (scaledBitmap != bitmap) {
			bitmap.recycle();
		}
		return scaledBitmap;
	}

	@SuppressLint("InflateParams")
	private void networkUnbest(String pHint) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View toastView = inflater.inflate(R.layout.toast_define_view, null);

		TextView title = (TextView) toastView.findViewById(R.id.chapterName);
		TextView detailInfo = (TextView) toastView.findViewById(R.id.detail_msg);
		ImageView image = (ImageView) toastView.findViewById(R.id.defualt_img);

		image.setImageResource(R.drawable.toast_faile);
		title.setText("出错了");
		detailInfo.setText(pHint);

		Toast errorToast = new Toast(this);
		errorToast.setDuration(Toast.LENGTH_SHORT);
		errorToast.setGravity(Gravity.CENTER, 0, 0);
		errorToast.setView(toastView);
		errorToast.show();
	}

	// 切换tag值，并手动请求定位
	public void onClick(View v) {
		// Compares via toString, so a String "0" from XML and the Integer 0 set below both flip to
		// Integer 1, and anything else flips to 0.
		if ("0".equals(v.getTag().toString())) {
			v.setTag(1);
		} else {
			v.setTag(0);
		}
		// Set before the request, so the next valid result pans the map in showManualReqLocation.
		isManualRequestLocation = true;
		locationClient.requestLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mvLocation.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mvLocation.onPause();
	}

	public void onNetworkStateChanged(Integer connectType) {
		// Only connect type 1 starts a new location request; other values are ignored.
		switch (connectType) {
		case 1:
			locationClient.requestLocation();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the observer and receiver registrations made in onCreate.
		ConnectionChangeReceiver.getInstance().observers.unregister(this);
		unregisterReceiver(mBroadcastReceiver);
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}

		// A ShowLocationTask still queued on the handler returns early once baiduMap is null.
		if (baiduMap != null) {
			baiduMap.clear();
			baiduMap.setMyLocationEnabled(false);
			baiduMap = null;
		}
		if (mvLocation != null) {
			mvLocation.onDestroy();
			mvLocation = null;
		}
		// The icons are recycled only after the map that drew them has been cleared and destroyed.
		if (markerLoc != null) {
			markerLoc.recycle();
			markerLoc = null;
		}
		if (markerRedCir != null) {
			markerRedCir.recycle();
			markerRedCir = null;
		}
		if (markerBlueCir != null) {
			markerBlueCir.recycle();
			markerBlueCir = null;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 从 COMMON 坐标系转换到百度坐标系
	 */
	public LatLng convertCoor(LatLng latLngFrom, String coorTypeFrom) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(latLngFrom);
		CoordinateConverter.CoordType coordType = CoordinateConverter.CoordType.COMMON;
		converter.from(coordType);
		LatLng latLngConvert = converter.convert();

		return latLngConvert;
	}

	/**
	 * 手动定位：距离小于1000米时只移动地图的中心点，否则同时更新显示的级别
	 */
	private void showManualReqLocation(float zoomLevelOfMap, LatLng latLngResult) {
		if (isManualRequestLocation) {
			// Cleared at once, so only the first valid result after a button tap pans the map.
			isManualRequestLocation = false;
			// 如果。。。将地图移动到当前的中心点
			if (DistanceUtil.getDistance(recLatLng, latLngResult) < 1000) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLngResult);
				baiduMap.animateMapStatus(mapStatusUpdate);
			}
			// 否则。。。更新地图的中心点及显示的级别
			else {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLngResult, zoomLevelOfMap);
				baiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}

	/**
	 * Runs from ShowLocationTask one second after a result arrives; it returns early when the
	 * activity is finishing or onDestroy has already nulled the map.
	 */
	final void showReceiveLocation(float zoomLevelOfMap, LatLng latLngResult) {
		if (isFinishing() || null == baiduMap) {
			return;
		}

		// 只在第一次收到定位时显示
		if (isFir) {
			isFir = false;

			// 清除所有覆盖物
			baiduMap.clear();
			// clear() has removed the target markers, so both branches below call addLocOverlay to
			// put them back.
			double distance = DistanceUtil.getDistance(recLatLng, latLngResult);
			AppLog.logError(TAG, "两个位置之间的距离为：" + distance);
			// 3 km apart: both points are fitted into a box two thirds of the map view's size; 8
			// km apart: only the target is centred at zoomLevelOfMap, and the own position may be
			// off screen.
			if (distance < 5000) { // 若两坐标点(己方和要定位的)之间的距离小于5000米，则只显示到两个之间范围的大小
				// 创建范围构建类
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// 包含所以要显示的点
				builder.include(latLngResult);
				builder.include(recLatLng);
				addLocOverlay();
				// Integer maths: a 1080 px wide view gives 1080 / 3 * 2 = 720.
				AppLog.logError(TAG, "width: " + mvLocation.getWidth() / 3 * 2);
				AppLog.logError(TAG, "height: " + mvLocation.getHeight() / 3 * 2);
				// 返回一个地图窗台的更新类
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(),
						mvLocation.getWidth() / 3 * 2, mvLocation.getHeight() / 3 * 2);
				// 更新地图
				baiduMap.animateMapStatus(mapStatusUpdate);
			} else { // 更新地图的中心点及显示的级别
				addLocOverlay();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(recLatLng, zoomLevelOfMap);
				baiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}

	/**
	 * The result's radius becomes the accuracy circle; latitude and longitude are passed through
	 * unchanged, already in bd09ll because the client option asks for that.
	 */
	private void setMyLocation(BDLocation pLocation) {
		// 方向固定为100，顺时针0-360
		MyLocationData myLocationData = new MyLocationData.Builder().accuracy((float) pLocation.getRadius())
				.direction(100).latitude(pLocation.getLatitude()).longitude(pLocation.getLongitude()).build();
		baiduMap.setMyLocationData(myLocationData);
	}
}
