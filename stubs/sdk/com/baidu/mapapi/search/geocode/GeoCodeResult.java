// Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode). The stand-in
// GeoCoder only does reverse geocoding, which is all the app asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    public GeoCodeResult() {
    }
}
