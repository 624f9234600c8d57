// Stand-in for Umeng social share's SinaSsoHandler (com.umeng.socialize.sso): Weibo sign-on, not available here.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(5650);
    }
}
