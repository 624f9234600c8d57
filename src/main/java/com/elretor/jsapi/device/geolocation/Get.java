/*
 * Answers a bridge request for the device position with a location fix. handler reads the request
 * options and registers a listener on a new LocationClient. It then sets the location mode,
 * coordinate system and a 3000 ms scan span from those options and starts the client. On the first
 * report the listener converts coordinates if asked and classifies where the fix came from or why
 * it failed. It adds network and provider state, stops the client and sends one JSON result
 * through the bridge wrapper; gPSIsOPen supplies the isGpsEnabled flag.
 */
package com.elretor.jsapi.device.geolocation;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.global.IMOApp;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Get extends AbsBridgeHandler {
    /**
     * Replaced on every handler call, so the listener works with its own final copy of the client
     * it was registered on.
     */
    LocationClient mLocationClient;
    /**
     * 0 asks the client for bd09ll results, 1 asks for gcj02 and has the listener convert to
     * WGS-84, and any other non-zero value returns gcj02 unchanged.
     */
    int coordinate;
    boolean withReGeocode;

    private int targetAccuracy;

    public Get(JsBridgeWrapper jsBridgeWrapper) {
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void handler(String data, CallBackFunction b) {
        super.handler(data, b);

        // optInt yields 0 when the key is absent, and 0 falls into the high-accuracy branch below.
        targetAccuracy = jsonObject.optInt("targetAccuracy");
        coordinate = jsonObject.optInt("coordinate");
        withReGeocode = jsonObject.optBoolean("withReGeocode");

        mLocationClient = new LocationClient(IMOApp.getInstance().getApplicationContext());
        // This request's client, callback and options are copied into finals, so the listener
        // reports with them even if a later call on the same handler overwrites the fields.
        final LocationClient client = mLocationClient;
        final CallBackFunction requestCb = cb;
        final int reqCoordinate = coordinate;
        final boolean reqWithReGeocode = withReGeocode;
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                JSONObject result = new JSONObject();
                double lat = 0;
                double lon = 0;
                // These defaults are sent when no location object arrives: position 0,0, a radius
                // of 200 and empty strings.
                double accuracy = 200;
                Address addrInfo = null;
                String addStr = "";
                // 获取网络状态
                String netType = NetworkUtils.getActiveNetworkInfo2(IMOApp.getInstance().getApplicationContext()).getTypeName();// 网络类型
                String netError = "";// 网络异常原因
                String operatorType = "";
                String provider = "";
                if (bdLocation != null) {
                    lat = bdLocation.getLatitude();
                    lon = bdLocation.getLongitude();
                    // Only coordinate 1 converts, and for 1 the client was configured for gcj02,
                    // so the input matches what gcj_To_Gps84 takes.
                    if (1 == reqCoordinate) {
                        Gps gps = PositionUtil.gcj_To_Gps84(lat, lon);
                        lat = gps.getWgLat();
                        lon = gps.getWgLon();
                    }
                    accuracy = bdLocation.getRadius();
                    addrInfo = bdLocation.getAddress();
                    addStr = bdLocation.getAddrStr();
                    if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                        provider = "gps";
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                        provider = "network";
                        // Codes 0 to 3 each map to a fixed operator label; any other code leaves
                        // operatorType empty.
                        int num = bdLocation.getOperators();
                        if (1 == num) {
                            operatorType = "中国移动";
                        } else if (3 == num) {
                            operatorType = "中国电信";
                        } else if (2 == num) {
                            operatorType = "中国联通";
                        } else if (0 == num) {
                            operatorType = "未知运营商";
                        }
                    } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                        provider = "offline";
                    } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {// 服务器定位失败
                        netError = "服务器未响应";
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {// 网络异常
                        netError = "网络错误";
                    } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {// 无法获取有效定位依据
                        netError = "手机可能处于飞行模式，或者请重启手机";
                    }
                }

                try {
                    result.put("latitude", lat);
                    result.put("longitude", lon);
                    result.put("accuracy", accuracy);
                    result.put("address", addStr);
                    // Address parts are added only when the request set withReGeocode and the fix
                    // carried an Address. road joins street and number with no separator, so "Main
                    // St" and "12" give "Main St12".
                    if (reqWithReGeocode && addrInfo != null) {
                        result.put("province", addrInfo.province);
                        result.put("city", addrInfo.city);
                        result.put("district", addrInfo.district);
                        result.put("road", addrInfo.street + addrInfo.streetNumber);
                    }
                    result.put("netType", netType);
                    result.put("operatorType", operatorType);
                    result.put("errorMessage", netError);
                    // errorCode is 0 in every case; a failed fix shows only through errorMessage
                    // and an empty provider, and it still goes through the success callback.
                    result.put("errorCode", 0);
                    result.put("isWifiEnabled",
                            NetworkUtils.isWifiConnected(IMOApp.getInstance().getApplicationContext()));
                    result.put("isGpsEnabled", gPSIsOPen(IMOApp.getInstance().getApplicationContext()));
                    result.put("isFromMock", false);
                    result.put("provider", provider);
                    result.put("isMobileEnabled",
                            NetworkUtils.isMobileConnected(IMOApp.getInstance().getApplicationContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The 3000 ms scan span makes the client report periodically, so stopping it here
                // keeps this request from producing further reports.
                client.stop();
                jsBridgeWrapper.doCallBackFunctionSuccess(requestCb, result);
            }
        });

        LocationClientOption option = new LocationClientOption();
        // Example: a targetAccuracy of 150 selects high accuracy, 300 selects battery saving, and
        // 500 selects device sensors only.
        if (targetAccuracy <= 200) { // 高精度
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        } else if (targetAccuracy <= 400) {
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式：低功耗
        } else {
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//设置定位模式：仅设备
        }
        // This pairs with the listener, which converts only when coordinate is 1 and so relies on
        // gcj02 input.
        if (coordinate != 0) {
            option.setCoorType("gcj02");//设置返回的定位结果坐标系
        } else {
            option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        }
        int span = 3000;
        option.setScanSpan(span);//设置发起定位请求的间隔(ms)
        // Needed for getAddrStr and getAddress to carry data in the listener.
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(false);//设置是否当gps有效时输出GPS结果
        option.setAddrType("all");
        option.setTimeOut(60);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 检测GPS是否打开
     */
    public static final boolean gPSIsOPen(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        // Despite its name, the result is true when either the GPS or the network provider is
        // enabled, and false only when both are off.
        return gps || network;
    }
}
