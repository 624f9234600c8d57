// Stand-in for the Baidu Location SDK's BDLocationListener (com.baidu.location). The Baidu SDK is a
// native library that needs Baidu's servers, so it cannot run here.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
