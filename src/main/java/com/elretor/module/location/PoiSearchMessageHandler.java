/*
 * Main-thread handler that turns message codes into UI changes on
 * PickLocationWithPoiSearchActivity. Codes 0, 2 and 3 refresh the lv_addrs, lvLocations and
 * searched-address adapters; 1 shows the loading view in place of lvLocations; 4 shows the
 * search-failure toast; 5 redraws the location marker from the LatLng in msg.obj.
 * PoiSearchRunnable sends codes 3 and 4.
 */
package com.elretor.module.location;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elretor.R;
import com.elretor.util.ToastUtil;

class PoiSearchMessageHandler extends Handler {
    final PickLocationWithPoiSearchActivity activity;

    PoiSearchMessageHandler(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity) {
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LocationSearchAdapter adapter = (LocationSearchAdapter)activity.lv_addrs.getAdapter();
                adapter.notifyDataSetChanged();
                break;
            case 1:
                activity.lvLocations.setVisibility(View.GONE);
                activity.vLoading.setVisibility(View.VISIBLE);
                break;
            case 2:
                LocationSearchAdapter locationSearchadapter = (LocationSearchAdapter)activity.lvLocations.getAdapter();
                locationSearchadapter.notifyDataSetChanged();
                break;
            case 3: // 搜索结果
                activity.searchedAddrsAdapter.notifyDataSetChanged();
                break;

            case 4:
                ToastUtil.showCustomToastView(activity, activity.getResources().getString(R.string.err),
                        activity.getResources().getString(R.string.search_fail), Toast.LENGTH_SHORT, false);
                break;

            case 5:// 更新地图上的定位标注
                LatLng latLng = (LatLng)msg.obj;
                // When searchPosSelect is not -1, the map is cleared and two markers are drawn at
                // one point: a red one anchored near its top at z -5, under a blue one anchored at
                // its bottom centre at z 13.
                if(activity.searchPosSelect != -1){
                    activity.baiduMap.clear();
                    MarkerOptions redOptions = new MarkerOptions().position(latLng)
                            .anchor(0.5f, 0.2f)
                            .zIndex(-5).icon(activity.markerRedCir);
                    activity.baiduMap.addOverlay(redOptions);
                    MarkerOptions options = new MarkerOptions().position(latLng)
                            .anchor(0.5f, 1f)
                            .zIndex(13).icon(activity.markerBlueCir);
                    activity.baiduMap.addOverlay(options);
                }else if(activity.recLatLng == null){
                    MarkerOptions options = new MarkerOptions().position(latLng).icon(activity.markerBlueCir);
                    activity.baiduMap.clear();
                    activity.baiduMap.addOverlay(options);
                }

                // This runs on every code-5 path, so the loading view always gives way to the
                // list.
                activity.vLoading.setVisibility(View.GONE);
                activity.lvLocations.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    };
}
