// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location). The Baidu SDK is native code
// that asks Baidu's servers for a fix, so it cannot run here. This stand-in reports the device's own last
// known location (the newest fix any android.location provider holds: on a device the last GPS/network
// fix, under Robolectric the location a test set on the LocationManager), converted to the coordinate type
// asked for, with the address from the platform Geocoder when one is asked for. With no fix at all it
// reports a failed fix (TypeCriteriaException, Double.MIN_VALUE coordinates), as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.utils.CoordTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class LocationClient {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LocationClient");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            locateAndReport();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /** Starts locating: the first fix is reported at once, then every scan span (when it is 1000 ms or more). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix now. Returns 0 when asked, 1 when the client is not started, 2 with no listener (the SDK's codes). */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (listeners.isEmpty()) {
            return 2;
        }
        locateAndReport();
        return 0;
    }

    private void locateAndReport() {
        final LocationClientOption opt = option;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final BDLocation result = locate(opt);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                            l.onReceiveLocation(result);
                        }
                    }
                });
            }
        });
    }

    private BDLocation locate(LocationClientOption opt) {
        BDLocation result = new BDLocation();
        result.setOperators(operators());
        Location fix = lastKnownLocation();
        if (fix == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        double[] converted = CoordTransform.fromWgs84(fix.getLatitude(), fix.getLongitude(), opt.coorType);
        result.setLatitude(converted[0]);
        result.setLongitude(converted[1]);
        if (fix.hasAltitude()) {
            result.setAltitude(fix.getAltitude());
        }
        result.setRadius(fix.hasAccuracy() ? fix.getAccuracy() : 0f);
        result.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (opt.isNeedAddress) {
            result.setAddress(lookUpAddress(fix.getLatitude(), fix.getLongitude()));
        }
        return result;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            } catch (SecurityException e) {
                // no location permission for this provider
            } catch (IllegalArgumentException e) {
                // provider went away
            }
        }
        return newest;
    }

    private Address lookUpAddress(double lat, double lng) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<android.location.Address> found = new Geocoder(context).getFromLocation(lat, lng, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            android.location.Address a = found.get(0);
            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            return new Address(a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                    a.getThoroughfare(), a.getSubThoroughfare(), line);
        } catch (Exception e) {
            return null;
        }
    }

    private int operators() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return BDLocation.OPERATORS_TYPE_UNKONW;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return BDLocation.OPERATORS_TYPE_MOBILE;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return BDLocation.OPERATORS_TYPE_UNICOM;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return BDLocation.OPERATORS_TYPE_TELECOMU;
        }
        return BDLocation.OPERATORS_TYPE_UNKONW;
    }
}
