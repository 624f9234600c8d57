// Stand-in for Umeng social share's UMQQSsoHandler (com.umeng.socialize.sso): QQ sign-on, not available here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    final String appId;
    final String appKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
        this.appId = appId;
        this.appKey = appKey;
    }
}
