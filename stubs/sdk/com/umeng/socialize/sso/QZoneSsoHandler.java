// Stand-in for Umeng social share's QZoneSsoHandler (com.umeng.socialize.sso): QZone sign-on, not available here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    final String appId;
    final String appKey;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(5657);
        this.appId = appId;
        this.appKey = appKey;
    }
}
