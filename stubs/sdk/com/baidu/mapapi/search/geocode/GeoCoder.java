// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode). Baidu's geocoding runs
// on Baidu's servers, so it cannot run here. This stand-in answers a reverse-geocoding request with the
// point it was given and what the platform android.location.Geocoder finds for it (on a device the
// system geocoder, under Robolectric what a test gave the shadow Geocoder): the first address line as the
// address, each address found as a nearby place. With no geocoder, or nothing found, the answer is
// RESULT_NOT_FOUND. Coordinates are BD-09 on both sides, as in the Baidu SDK.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordTransform;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final int MAX_RESULTS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the lookup; the answer comes to the listener on the main thread. False when there is nothing to ask. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(point);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (!destroyed && l != null) {
                            l.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        Context context = currentApplication();
        if (context == null || !Geocoder.isPresent()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        double[] wgs = CoordTransform.bd09ToWgs84(point.latitude, point.longitude);
        List<Address> found;
        try {
            found = new Geocoder(context).getFromLocation(wgs[0], wgs[1], MAX_RESULTS);
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return result;
        }
        if (found == null || found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Address a : found) {
            PoiInfo poi = new PoiInfo();
            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            poi.name = a.getFeatureName() != null ? a.getFeatureName() : line;
            poi.address = line;
            poi.city = a.getLocality();
            if (a.hasLatitude() && a.hasLongitude()) {
                double[] bd = CoordTransform.wgs84ToBd09(a.getLatitude(), a.getLongitude());
                poi.location = new LatLng(bd[0], bd[1]);
            } else {
                poi.location = point;
            }
            pois.add(poi);
            if (result.address == null) {
                result.address = line;
            }
        }
        result.poiList = pois;
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    /** The running application, read the way the platform exposes it (the SDK API takes no Context). */
    private static Context currentApplication() {
        try {
            Method m = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Context) m.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
