// Stand-in for Umeng social share's UMSsoHandler (com.umeng.socialize.sso): single sign-on with a share
// platform's app. No platform app or server is reachable here, so no sign-in is ever started and a result
// handed back has nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Adds this handler to the share SDK's config, where getSsoHandler(requestCode) finds it. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** Finishes a sign-in started with startActivityForResult; none is started here, so there is nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
