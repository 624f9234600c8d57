package com.elretor.module.location;

/**
 * One place of a POI search result (name, city, district, location), under the name
 * util.JsonUtil uses; the same thing as PoiInfo2.
 */
public class ResultBean extends PoiInfo2 {
}
