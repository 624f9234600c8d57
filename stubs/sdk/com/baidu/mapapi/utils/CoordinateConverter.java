// Stand-in for the Baidu Map SDK's CoordinateConverter (com.baidu.mapapi.utils): converts a GPS (WGS-84)
// or COMMON (GCJ-02) point to Baidu's BD-09 coordinates with the published formulas.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter() {
    }

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The BD-09 point, or null when no source point or type was given (as the SDK). */
    public LatLng convert() {
        if (coord == null || from == null) {
            return null;
        }
        double[] r = from == CoordType.GPS
                ? CoordTransform.wgs84ToBd09(coord.latitude, coord.longitude)
                : CoordTransform.gcj02ToBd09(coord.latitude, coord.longitude);
        return new LatLng(r[0], r[1]);
    }
}
