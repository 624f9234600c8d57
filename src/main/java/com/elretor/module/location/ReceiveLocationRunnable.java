/*
 * Runnable that holds a zoom level and a LatLng and passes both to showReceiveLocation on
 * PickLocationWithPoiSearchActivity when run, so the call can be handed to a handler or thread.
 */
package com.elretor.module.location;

import com.baidu.mapapi.model.LatLng;

/**
 * 定位成功回调
 */
class ReceiveLocationRunnable implements Runnable {
    final PickLocationWithPoiSearchActivity activity;
    final float zoomLevel;
    final LatLng latLng;

    ReceiveLocationRunnable(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity, float f, LatLng latlng) {
        this.activity = pickLocationWithPoiSearchActivity;
        this.zoomLevel = f;
        this.latLng = latlng;
    }

    @Override
    public void run() {
        activity.showReceiveLocation(zoomLevel, latLng);
    }
}
