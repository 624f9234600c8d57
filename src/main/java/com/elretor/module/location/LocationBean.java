package com.elretor.module.location;

/**
 * The coordinates of a place in a POI search result, under the name util.JsonUtil uses; the same
 * thing as LatLngPoint.
 */
public class LocationBean extends LatLngPoint {
}
