// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map). The Baidu map engine is native code
// that loads tiles from Baidu's servers, so it cannot run here. This stand-in keeps the map's state (its
// overlays, centre and zoom, my-location layer, info window, gesture settings and listeners), which the
// stand-in MapView draws as plain markers on a plain background and turns taps into map/marker clicks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(0, 0);
    float zoom = 12f;
    private int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    InfoWindow infoWindow;
    OnMapClickListener onMapClickListener;
    OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        view.invalidate();
    }

    public final void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            float fit = Projection.zoomToFit(update.bounds, update.width, update.height);
            if (!Float.isNaN(fit)) {
                zoom = clampZoom(fit);
            }
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = clampZoom(update.zoom);
            }
        }
        view.requestLayout();
        view.invalidate();
    }

    public final MapStatus getMapStatus() {
        return new MapStatus(target, zoom);
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window != null) {
            infoWindow = window;
            view.showInfoWindowView(window);
        }
    }

    public final void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeInfoWindowView(infoWindow);
            infoWindow = null;
        }
    }

    public final void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            target = new LatLng(data.latitude, data.longitude);
            view.requestLayout();
        }
        view.invalidate();
    }

    public final MyLocationData getLocationData() {
        return myLocationData;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The markers whose position lies in the given box, in the order they were added. */
    public final List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> found = new ArrayList<Marker>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && (bounds == null || bounds.contains(((Marker) o).position))) {
                found.add((Marker) o);
            }
        }
        return found;
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
