// Stand-in for the Baidu Map SDK's Overlay (com.baidu.mapapi.map): something drawn on the map, kept by
// the stand-in BaiduMap in the order and z-index it was added with.
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;
    boolean visible = true;
    BaiduMap map;

    Overlay() {
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
