// Part of the Baidu Map SDK stand-in (not a class of the real SDK): a Web-Mercator projection with
// 256-pixel tiles, used by the stand-in MapView to place markers and turn taps into map points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

final class Projection {

    private Projection() {
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    /** x in [0,1) across the world. */
    static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** y in [0,1] down the world. */
    static double y(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double r = Math.toRadians(clamped);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    static double lng(double x) {
        return x * 360.0 - 180.0;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** Screen point of p in a view of the given size centred on target. */
    static float[] toScreen(LatLng p, LatLng target, float zoom, int width, int height) {
        double w = worldSize(zoom);
        return new float[]{
                (float) (width / 2.0 + (x(p.longitude) - x(target.longitude)) * w),
                (float) (height / 2.0 + (y(p.latitude) - y(target.latitude)) * w)};
    }

    static LatLng fromScreen(float sx, float sy, LatLng target, float zoom, int width, int height) {
        double w = worldSize(zoom);
        double px = x(target.longitude) + (sx - width / 2.0) / w;
        double py = y(target.latitude) + (sy - height / 2.0) / w;
        return new LatLng(lat(py), lng(px));
    }

    /** The largest zoom at which the box fits a view of the given size; NaN when it cannot be told. */
    static float zoomToFit(LatLngBounds b, int width, int height) {
        double dx = Math.abs(x(b.northeast.longitude) - x(b.southwest.longitude));
        double dy = Math.abs(y(b.southwest.latitude) - y(b.northeast.latitude));
        if (width <= 0 || height <= 0 || (dx == 0 && dy == 0)) {
            return Float.NaN;
        }
        double zx = dx == 0 ? Double.MAX_VALUE : Math.log(width / (256.0 * dx)) / Math.log(2);
        double zy = dy == 0 ? Double.MAX_VALUE : Math.log(height / (256.0 * dy)) / Math.log(2);
        return (float) Math.min(zx, zy);
    }
}
