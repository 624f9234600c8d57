// Stand-in for the Baidu Map SDK's Marker (com.baidu.mapapi.map): a point overlay with its icon and anchor.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX;
    float anchorY;
    String title;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }
}
