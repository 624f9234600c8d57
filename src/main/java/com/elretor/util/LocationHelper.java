/*
 * Holds one LocationClient in a lazily created singleton that reports a position through the
 * callback delegate. requestLocation restarts the client, and each fix arrives in
 * BaiduLocationListener. After a valid fix the listener stops the client, and it fires callback
 * only when the fix matches the previously stored one within 0.000001. Fixes at coordinate zero
 * count as failures; every third one, while a network is connected, rebuilds the client and
 * requests again, until more than twelve failures.
 */
package com.elretor.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elretor.global.IMOApp;
import com.elretor.task.CommonDelegate;

public class LocationHelper {
    private static LocationHelper instance = null;

    private LocationClient locationClient;

    /**
     * Starting at -1 means the first real fix cannot match, so it is stored rather than reported.
     */
    private double lastLongitude = -1.0;
    private double lastLatitude = -1.0;

    private BaiduLocationListener locationListener = null;
    private int failCount = 0;
    private final double invalidValue = Double.MIN_VALUE;
    private int timeoutSeconds = 40;

    /**
     * The argument types Boolean, Double, Double match the invoke(true, latitude, longitude) call
     * in the listener.
     */
    public CommonDelegate callback = new CommonDelegate(new Class[]{Boolean.class, Double.class, Double.class});


    public static LocationHelper getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (LocationHelper.class) {
            // The second null check under the class lock keeps two racing first callers from
            // creating two instances.
            if (instance == null) {
                instance = new LocationHelper();
            }

            return instance;
        }
    }

    private LocationHelper() {
        rebuildClient();
    }

    private void rebuildClient() {
        // Any old client is stopped and dropped before a new one is made, and the single listener
        // instance is reused.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }

        if (locationListener == null) {
            locationListener = new BaiduLocationListener();
        }

        locationClient = new LocationClient(IMOApp.getInstance()
                .getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setAddrType("all");
        option.setTimeOut(timeoutSeconds);
        locationClient.setLocOption(option);
    }

    class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                failCount += 1;
                AppLog.logError("LocationUtil", "baidu,onReceiveLocation，get null result");
            } else {
                AppLog.logError("LocationUtil", "baidu,onReceiveLocation,LAT=" + location.getLatitude() + ",LONG=" + location.getLongitude());
                // Double.MIN_VALUE is the smallest positive double, so this test holds for any
                // coordinate within 0.000001 of zero.
                if (Math.abs(location.getLatitude() - invalidValue) <= 0.000001f
                        || Math.abs(location.getLongitude() - invalidValue) <= 0.000001f) {
                    failCount += 1;
                    // failCount only grows, so once it passes 12, further invalid fixes are
                    // ignored without retrying.
                    if (failCount > 12) {
                        return;
                    }

                    // retry on every third failure, only while a network is available
                    int tryCount = failCount % 3;
                    if (NetworkUtil.isAnyNetworkConnected(IMOApp.getInstance()) && tryCount == 0) {
                        // The stored fix is reset to 0, 0, so the next valid fix away from zero is
                        // stored, not reported.
                        lastLatitude = 0;
                        lastLongitude = 0;
                        rebuildClient();
                        requestLocation();
                    } else {
                        AppLog.logError("LocationUtil", "NetWork error, cancel getBDLocation()");
                    }
                } else {
                    if (Math.abs(lastLatitude - location.getLatitude()) <= 0.000001f
                            && Math.abs(lastLongitude - location.getLongitude()) <= 0.000001f) {
                        // Reached when two successive valid fixes agree within 0.000001 in both
                        // coordinates.
                        callback.invoke(true, lastLatitude, lastLongitude);
                        locationClient.stop();
                    }else{
                        lastLatitude = location.getLatitude();
                        lastLongitude = location.getLongitude();
                        locationClient.stop();
                        AppLog.logError("LocationUtil", "baidu,get location success, " + "LAT=" + lastLatitude + ",LONG=" + lastLongitude);
                    }

                }
            }
        }
    }

    public void requestLocation(){
        AppLog.logError("LocationUtil", "baidu,start to get Addr ...");
        // Nothing happens until a client exists; stopping first lets start begin a fresh request
        // with the timeout applied again.
        if(locationClient!=null){
            locationClient.stop();
            locationClient.getLocOption().setTimeOut(timeoutSeconds);
            locationClient.start();
        }
    }
}
