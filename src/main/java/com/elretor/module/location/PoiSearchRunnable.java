/*
 * Background job started by PoiSearchListener that runs one place search over HTTP and fills the
 * activity's result lists. The response, fetched with a 5000 timeout, is parsed by
 * MessageJsonParser into names, city plus district text and points. These go into three lists. It
 * reports through the activity's handler: code 3 to refresh the results, and code 4 for an empty
 * response or any exception.
 */
package com.elretor.module.location;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.elretor.util.HttpUtil;
import com.elretor.util.MessageJsonParser;

import java.util.ArrayList;

class PoiSearchRunnable implements Runnable {
    final PoiSearchListener owner;
    final String text;

    PoiSearchRunnable(PoiSearchListener listener, String text) {
        this.owner = listener;
        this.text = text;
    }

    @Override
    public void run() {
        // The query text is URL-encoded and goes between the two URL halves.
        String url = owner.activity.searchUrlFirst + Uri.encode(text) + owner.activity.searchUrlSecond;
        try {
            String result = HttpUtil.getTextApache(url, 5000);
            if (TextUtils.isEmpty(result)) {
                owner.activity.handler.sendEmptyMessage(4);
            } else {
                ArrayList supplier = MessageJsonParser.parseLocationList(result);
                // A null or empty parse result returns with no message, so the lists keep their
                // previous contents and no toast shows.
                if ((null == supplier) || (0 == supplier.size())) {
                    return;
                }
                if (null == owner.activity.locationNames) {
                    owner.activity.locationNames = new ArrayList<String>();
                }
                if (null == owner.activity.locations) {
                    owner.activity.locations = new ArrayList<String>();
                }
                if (null == owner.activity.latlngs) {
                    owner.activity.latlngs = new ArrayList<LatLngPoint>();
                }
                // The three lists are cleared together and filled in one loop, so one index means
                // the same place in each.
                owner.activity.locationNames.clear();
                owner.activity.locations.clear();
                owner.activity.latlngs.clear();
                for (Object obj : supplier)
                {
                    PoiInfo2 info = (PoiInfo2) obj;

                    LatLngPoint latLng = info.getLocation();
                    // An entry without a location is left out of all three lists, which keeps them
                    // the same length.
                    if (null == latLng) {
                        continue;
                    }
                    owner.activity.locationNames.add(info.getName());
                    owner.activity.locations.add(info.getCity() + info.getDistrict());
                    owner.activity.latlngs.add(latLng);
                }
                // 刷新搜索结果列表
                owner.activity.handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            // Any failure is printed and message 4 is sent, so the failure toast shows.
            e.printStackTrace();
            owner.activity.handler.sendEmptyMessage(4);
        }
    };
}
