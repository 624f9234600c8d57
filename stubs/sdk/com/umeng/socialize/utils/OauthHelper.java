// Stand-in for Umeng social share's OauthHelper (com.umeng.socialize.utils). Platform sign-in is not
// available here, so no platform ever holds an authorization.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    private OauthHelper() {
    }

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
