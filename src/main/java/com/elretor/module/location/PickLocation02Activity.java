/*
 * Lets the user pick a place on a Baidu map and returns it to the calling activity as intent
 * extras. Creation builds the views and icons, starts a high-accuracy LocationClient, and pans the
 * map to coordinates saved in the "location" preferences. saveLocation, gated by locationChanged,
 * starts a reverse geocode and stores the fix. The geocode result rebuilds poiItems with the
 * current position as row 0 and nearby POIs after it. Tapping a row moves the marker and the
 * selection, and the send button finishes with the selected row's name, address and "lng,lat"
 * string.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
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
import com.baidu.mapapi.map.UiSettings;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PickLocation02Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {

    private BaiduMap baiduMap;
    private MapView mapView;
    private SharedPreferences prefs;
    LocationClient locationClient;
    ListView listView;
    View loadingView;
    private GeoCoder geoCoder;
    private BitmapDescriptor selfMarkerIcon;
    private BitmapDescriptor myLocationIcon;
    private BitmapDescriptor otherMarkerIcon;
    /**
     * Gates saveLocation: while true, the next saved fix triggers a reverse geocode.
     * restartLocating, a network change with an empty list, and onMapMoved set it; saveLocation
     * clears it.
     */
    boolean locationChanged = true;
    /**
     * Raw list of HashMaps keyed by ITEM_KEYS, shared with the list adapter. After updatePoiList,
     * row 0 is the current position. "checked" holds "1" or "0", and "location" holds "lng,lat"
     * with longitude first.
     */
    private LinkedList poiItems = new LinkedList();
    /**
     * showErrorToast only displays its toast while this is true, so no toast appears while paused.
     */
    private boolean resumed = false;
    /**
     * Set true by onResume and saveLocation, and false by onPause and by every reverse-geocode
     * result.
     */
    boolean mapFocused = true;
    private Handler handler = new PickLocationHandler(this);
    BDLocation lastLocation;
    /**
     * -1 means no row is selected; returnSelectedLocation does nothing unless this is a valid
     * index into poiItems.
     */
    private int selectedIndex = -1;

    /**
     * Index order is relied on everywhere: 0 name, 1 address, 2 checked, 3 location. Entries 0, 1
     * and 3 double as the result extra keys.
     */
    private static final String[] ITEM_KEYS = new String[]{"name", "address", "checked", "location"};
    /**
     * Registered for "action_finish" in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new PickLocation02FinishReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_send);
        // Order matters. initViews loads the icons and finds mapView, which initLocation needs for
        // getMap and the my-location icon. restoreLastLocation then needs the baiduMap that
        // initLocation sets.
        this.initViews();
        // subscribes by method name; the callback is looked up reflectively
        ConnectionChangeReceiver.getInstance().networkStateEvent.register(this, "onNetworkStateChanged");
        this.initLocation();
        this.restoreLastLocation();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_finish");
        this.registerReceiver(this.finishReceiver, filter);
    }

    private void initViews() {
        this.loadIcons();
        this.mapView = (MapView) this.findViewById(R.id.mv_local);
        this.mapView.showZoomControls(false);
        this.listView = (ListView) this.findViewById(R.id.lv_locations);
        this.loadingView = this.findViewById(R.id.ll_load_loc);
        LocationSearchAdapter adapter = new LocationSearchAdapter(this, this.poiItems, ITEM_KEYS);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Empty strings mean nothing was saved yet; saveLocation writes both values as decimal
     * strings. The bounds hold one point, and the size passed is six sevenths of the view, e.g. a
     * 700-pixel-wide map gives 600.
     */
    private void restoreLastLocation() {
        this.prefs = this.getSharedPreferences("location", MODE_PRIVATE);
        String lat = this.prefs.getString("lat", "");
        String lng = this.prefs.getString("lng", "");
        if (!"".equals(lat) && !"".equals(lng)) {
            LatLng lastLoc = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(lastLoc.latitude, lastLoc.longitude));
            this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), (int) ((float) this.mapView.getWidth() / 7.0F * 6.0F), (int) ((float) this.mapView.getHeight() / 7.0F * 6.0F)));
        }

    }

    /**
     * All gestures are disabled, so the map moves only through animateMapStatus calls. FOLLOWING
     * mode draws the my-location marker with myLocationIcon, which loadIcons must already have
     * created.
     */
    private void initLocation() {
        this.baiduMap = this.mapView.getMap();
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        this.baiduMap.setMyLocationEnabled(true);
        this.baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MyLocationConfiguration locConf = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING ,true, this.myLocationIcon
        );
        this.baiduMap.setMyLocationConfigeration(locConf);
        this.geoCoder = GeoCoder.newInstance();
        this.geoCoder.setOnGetGeoCodeResultListener(this);
        this.locationClient = new LocationClient(this.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Must stay in step with the "coorType" extra in returnSelectedLocation, which reports the
        // same coordinate type to the caller.
        option.setCoorType("bd09ll");
        option.setProdName(this.getString(R.string.app_name));
        option.setScanSpan(1);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setLocationNotify(true);
        option.setAddrType("all");
        option.setTimeOut(60);
        this.locationClient.setLocOption(option);
        this.registerLocationListener();
        this.locationClient.start();
        // If the client is already running, a fix is requested at once and the one-minute timeout
        // is armed; otherwise a background LocationStartWaiter thread is started instead.
        if (this.locationClient.isStarted()) {
            int requestCode = this.locationClient.requestLocation();
            AppLog.logDebug("PickLocationActivity", "request location result code = " + requestCode);
            this.startLocationTimeout();
        } else {
            (new Thread(new LocationStartWaiter(this))).start();
        }

    }

    /**
     * Posts a LocationTimeoutTask on the handler after 60000 ms, which is one minute.
     */
    final void startLocationTimeout() {
        if (this.handler != null) {
            this.handler.postDelayed(new LocationTimeoutTask(this), 60000L);
        }

    }

    private void registerLocationListener() {
        PickLocationBdListener listener = new PickLocationBdListener(this);
        this.locationClient.registerLocationListener(listener);
    }

    /**
     * Posts a LocationRetryTask three seconds later; unlike startLocationTimeout it does not check
     * handler for null.
     */
    final void scheduleRetry() {
        this.handler.postDelayed(new LocationRetryTask(this), 3000L);
    }

    /**
     * Returns false only when an error toast was shown. A null fix or a destroyed mapView counts
     * as an error. 63 and 68 show the network message, and 167 shows a map-server message. 61,
     * 161, 65 and 66 are accepted; any other type shows a failure.
     */
    boolean checkLocationResult(BDLocation loc) {
        // mapView is null after onDestroy, so a fix delivered after destruction takes the error
        // branch.
        if (loc != null && this.mapView != null) {
            int locType = loc.getLocType();
            AppLog.logDebug("PickLocationActivity", "loc type = " + locType);
            switch (locType) {
                case 61:
                    AppLog.logDebug("PickLocationActivity", "gps location result");
                    return true;
                case 63:
                case 68:
                    this.showErrorToast(this.getString(R.string.wrong_net));
                    return false;
                case 161:
                    AppLog.logDebug("PickLocationActivity", "locationChangedFlag = " + this.locationChanged);
                    return true;
                case 167:
                    this.showErrorToast("百度地图服务器错误");
                    return false;
                case 65:
                case 66:
                    return true;
                default:
                    this.showErrorToast("定位失败");
                    return false;
            }
        } else {
            this.showErrorToast(this.getString(R.string.wrong_net));
            return false;
        }
    }

    /**
     * Precondition: poiItems is non-empty. It draws a single self marker anchored at its bottom
     * center on row 0's point and makes row 0 the selection. It then replaces the loading view
     * with the list.
     */
    private void selectFirstPoi() {
        ((HashMap) this.poiItems.get(0)).put(ITEM_KEYS[2], "1");
        this.listView.setSelection(0);
        this.baiduMap.clear();
        // The string is "lng,lat", so index 1 is latitude, e.g. "116.40,39.91" gives lat 39.91,
        // lng 116.40.
        String[] location = ((String) ((HashMap) this.poiItems.get(0)).get("location")).split(",");
        double lat = Double.parseDouble(location[1]);
        double lng = Double.parseDouble(location[0]);
        MarkerOptions mOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .anchor(0.5F, 1.0F)
                .zIndex(9)
                .icon(this.selfMarkerIcon);
        this.baiduMap.addOverlay(mOptions);
        this.selectedIndex = 0;
        this.loadingView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }

    /**
     * Scales each drawable to its dimension resource, truncated to whole pixels. The decoded
     * originals are recycled after scaling, and the three descriptors are recycled in onDestroy.
     */
    private void loadIcons() {
        float iconSelf = this.getResources().getDimension(R.dimen.loc_icon_cir_self_size);
        float iconNormal = this.getResources().getDimension(R.dimen.loc_icon_cir_size);
        float iconSize = this.getResources().getDimension(R.dimen.loc_marker_self_size);
        //self
        Bitmap origin = BitmapFactory.decodeResource(this.getResources(), R.drawable.loc_marker_self);
        Bitmap self = Bitmap.createScaledBitmap(origin, (int) iconSize, (int) iconSize, true);
        origin.recycle();
        //other
        Bitmap origin2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.loc_marker_other_cir);
        Bitmap other = Bitmap.createScaledBitmap(origin2, (int) iconNormal, (int) iconNormal, true);
        origin2.recycle();
        //mine
        Bitmap origin3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.loc_icon);
        Bitmap mine = Bitmap.createScaledBitmap(origin3, (int) iconSelf, (int) iconSelf, true);
        origin3.recycle();

        this.selfMarkerIcon = BitmapDescriptorFactory.fromBitmap(self);
        this.myLocationIcon = BitmapDescriptorFactory.fromBitmap(mine);
        this.otherMarkerIcon = BitmapDescriptorFactory.fromBitmap(other);
    }

    @Override
    public void onClick(View view) {
        // iv_loc_nav is the last case, so its missing break has no effect.
        switch (view.getId()) {
            case R.id.btn_send:
                this.returnSelectedLocation();
                break;
            case R.id.iv_cancel:
                this.finish();
                break;
            case R.id.iv_loc_nav:
                this.restartLocating();
        }

    }

    /**
     * Returns the screen to its loading state and drops the old rows and selection. Setting
     * locationChanged makes the next saved fix reverse-geocode again.
     */
    private void restartLocating() {
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.baiduMap.clear();
        this.poiItems.clear();
        this.selectedIndex = -1;
        this.locationChanged = true;
        this.locationClient.requestLocation();
    }

    private void returnSelectedLocation() {
        // Checks the index against the current list size, because restartLocating and
        // updatePoiList can change the list after a selection.
        if (this.poiItems.size() > 0 && this.selectedIndex < this.poiItems.size() && this.selectedIndex >= 0) {
            HashMap selectedData = (HashMap) this.poiItems.get(this.selectedIndex);
            Intent data = new Intent();
            // A row whose name is the my_location_01 text is returned under the my_location string
            // instead; other names pass through unchanged.
            data.putExtra(ITEM_KEYS[0], ((String) selectedData.get("name")).equals(this.getString(R.string.my_location_01)) ? this.getString(R.string.my_location) : (String) selectedData.get("name"));
            data.putExtra(ITEM_KEYS[1], (String) selectedData.get("address"));
            data.putExtra(ITEM_KEYS[3], (String) selectedData.get("location"));
            data.putExtra("coorType", "bd09ll");
            this.setResult(RESULT_OK, data);
            this.finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        this.mapFocused = true;
        this.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        this.mapFocused = false;
        this.mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Besides the network and finish subscriptions, each SDK object is released once and set
        // to null. A later fix then reaches checkLocationResult with a null mapView.
        super.onDestroy();
        ConnectionChangeReceiver.getInstance().networkStateEvent.unregister(this);
        this.unregisterReceiver(this.finishReceiver);
        if (this.locationClient != null) {
            this.locationClient.stop();
            this.locationClient = null;
        }
        if (this.geoCoder != null) {
            this.geoCoder.destroy();
            this.geoCoder = null;
        }
        if (this.baiduMap != null) {
            this.baiduMap.clear();
            this.baiduMap.setMyLocationEnabled(false);
            this.baiduMap = null;
        }
        if (this.mapView != null) {
            this.mapView.onDestroy();
            this.mapView = null;
        }
        if (this.selfMarkerIcon != null) {
            this.selfMarkerIcon.recycle();
            this.selfMarkerIcon = null;
        }
        if (this.myLocationIcon != null) {
            this.myLocationIcon.recycle();
            this.myLocationIcon = null;
        }
        if (this.otherMarkerIcon != null) {
            this.otherMarkerIcon.recycle();
            this.otherMarkerIcon = null;
        }

    }

    /**
     * Public so the reflective lookup registered in onCreate can find it by this exact name. Only
     * state 1 is handled; other values are ignored.
     */
    public void onNetworkStateChanged(Integer state) {
        switch (state) {
            case 1:
                // With no rows yet, a new fix is requested and flagged for geocoding. Otherwise
                // the list already exists, so the list view replaces the loading view that
                // showErrorToast left.
                if (this.poiItems.size() <= 0) {
                    this.locationChanged = true;
                    this.locationClient.requestLocation();
                    this.handler.sendEmptyMessage(1);
                } else {
                    this.loadingView.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                }
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Walks every row so that exactly one row ends up with "checked" set to "1".
        int len = this.poiItems.size();
        for (int i = 0; i < len; ++i) {
            HashMap item = (HashMap) this.poiItems.get(i);
            if (i == position) {
                item.put(ITEM_KEYS[2], "1");
                parent.setSelection(position);
                this.baiduMap.clear();
                String[] e = ((String) item.get("location")).split(",");
                double lat = Double.parseDouble(e[1]);
                double lng = Double.parseDouble(e[0]);
                // A row other than row 0 gets two markers on the same point. otherMarkerIcon sits
                // beneath at z -5, anchored near its top; selfMarkerIcon sits above at z 13,
                // anchored at its bottom center.
                if (position != 0) {
                    MarkerOptions other = new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .anchor(0.5F, 0.1F)
                            .zIndex(-5)
                            .icon(this.otherMarkerIcon);
                    this.baiduMap.addOverlay(other);
                    MarkerOptions self = new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .anchor(0.5F, 1.0F)
                            .zIndex(13)
                            .icon(this.selfMarkerIcon);
                    this.baiduMap.addOverlay(self);
                } else {
                    MarkerOptions mOptions = new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .zIndex(9)
                            .anchor(0.5F, 1.0F)
                            .icon(this.selfMarkerIcon);
                    this.baiduMap.addOverlay(mOptions);
                }
            } else {
                item.put(ITEM_KEYS[2], "0");
            }
        }

        ((LocationSearchAdapter) parent.getAdapter()).notifyDataSetChanged();
        // Recorded after the adapter refresh so that returnSelectedLocation sends this row.
        this.selectedIndex = position;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Always swaps the list for the loading view, even when the toast itself is suppressed because
     * the activity is not resumed. Gravity 17 is Gravity.CENTER.
     */
    @SuppressLint("InflateParams")
    void showErrorToast(String message) {
        this.loadingView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_define_view, null);
        TextView text = (TextView) layout.findViewById(R.id.chapterName);
        TextView msg = (TextView) layout.findViewById(R.id.detail_msg);
        ImageView img = (ImageView) layout.findViewById(R.id.defualt_img);
        img.setImageResource(R.drawable.toast_faile);
        text.setText("出错了");
        msg.setText(message);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(17, 0, 0);
        toast.setView(layout);
        if (this.resumed) {
            toast.show();
        }

    }

    /**
     * Required by the listener interface; this class only requests reverse geocoding.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        this.mapFocused = false;
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String address = result.getAddress();
            this.updatePoiList(result.getPoiList(), address);
        } else {
            this.showErrorToast(this.getString(R.string.wrong_net));
        }

    }

    /**
     * Requires lastLocation to be set, since row 0 takes its coordinates from the last fix, not
     * from the geocoded point. The POIs follow in the geocoder's order, all unchecked. The handler
     * gets message 0 on both branches.
     */
    private void updatePoiList(List<PoiInfo> poiList, String address) {
        this.poiItems.clear();
        HashMap myLocation = new HashMap();
        myLocation.put(ITEM_KEYS[0], this.getString(R.string.my_location_01));
        myLocation.put(ITEM_KEYS[1], address);
        myLocation.put(ITEM_KEYS[2], "1");
        myLocation.put(ITEM_KEYS[3], this.lastLocation.getLongitude() + "," + this.lastLocation.getLatitude());
        this.poiItems.add(myLocation);
        Iterator e = poiList.iterator();

        while (e.hasNext()) {
            PoiInfo poiInfo = (PoiInfo) e.next();
            HashMap item = new HashMap();
            item.put(ITEM_KEYS[0], poiInfo.name);
            item.put(ITEM_KEYS[1], poiInfo.address);
            item.put(ITEM_KEYS[2], "0");
            // Stored longitude first to match the "lng,lat" parsing in selectFirstPoi and
            // onItemClick.
            item.put(ITEM_KEYS[3], poiInfo.location.longitude + "," + poiInfo.location.latitude);
            this.poiItems.add(item);
        }

        if (this.poiItems.size() > 0) {
            this.selectFirstPoi();
        } else {
            this.listView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
        }

        this.handler.sendEmptyMessage(0);
    }

    /**
     * It takes 3.5 below the map's maximum only when that maximum is between 3.5 and 17. For
     * example, 16 gives 12.5, while 19 or 3 gives 15.5.
     */
    final float getTargetZoom() {
        float maxZoom = this.baiduMap.getMaxZoomLevel();
        return maxZoom > 0.0F && maxZoom < 17.0F && maxZoom - 3.5F > 0.0F ? maxZoom - 3.5F : 15.5F;
    }

    /**
     * The direction is fixed at 100 and the accuracy circle uses the fix's radius. FOLLOWING mode,
     * set in initLocation, draws it with myLocationIcon.
     */
    final void updateMyLocation(BDLocation loc) {
        MyLocationData locData = (new MyLocationData.Builder()).accuracy(loc.getRadius()).direction(100.0F).latitude(loc.getLatitude()).longitude(loc.getLongitude()).build();
        this.baiduMap.setMyLocationData(locData);
    }

    /**
     * DistanceUtil returns meters, so a center more than 15 m from the last fix marks the location
     * as changed. Within 15 m the flag is left as it was.
     */
    void onMapMoved(LatLng mapCenter) {
        if (this.lastLocation != null) {
            LatLng lastLoc = new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
            double distance = DistanceUtil.getDistance(mapCenter, lastLoc);
            if ((double) 15 < distance) {
                this.locationChanged = true;
            }
        }

    }

    /**
     * Runs once per change: the flag is cleared before the geocode starts, so repeated fixes do
     * nothing until something sets it again. It stores loc's coordinates, not myLatLng, and commit
     * writes them synchronously for restoreLastLocation.
     */
    final void saveLocation(BDLocation loc, float zoom, LatLng myLatLng) {
        if (this.locationChanged) {
            this.locationChanged = false;
            this.mapFocused = true;
            ReverseGeoCodeOption reverseOp = (new ReverseGeoCodeOption())
                    .location(myLatLng);
            this.geoCoder.reverseGeoCode(reverseOp);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(myLatLng, zoom);
            this.baiduMap.animateMapStatus(update);
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("lat", "" + loc.getLatitude());
            editor.putString("lng", "" + loc.getLongitude());
            editor.commit();
        }

    }
}
