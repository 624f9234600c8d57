// Stand-in for GrowingIO's analytics SDK (com.growingio.android.sdk.collection). GrowingIO sends what it
// tracks to its own servers, so it is not available here: nothing is tracked or sent. trackWebView still
// installs the chrome client the app passes, as the SDK does (it wraps and calls that client).
package com.growingio.android.sdk.collection;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class GrowingIO {

    private static GrowingIO instance;
    private static String scheme;
    private final String projectId;
    private String channel;

    private GrowingIO(String projectId) {
        this.projectId = projectId;
    }

    public static synchronized GrowingIO startTracing(Context context, String projectId) {
        if (instance == null) {
            instance = new GrowingIO(projectId);
        }
        return instance;
    }

    public static void setScheme(String urlScheme) {
        scheme = urlScheme;
    }

    /** The instance made by startTracing; before that, one with no project. */
    public static synchronized GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO(null);
        }
        return instance;
    }

    public GrowingIO setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public static void trackWebView(WebView webView, WebChromeClient client) {
        if (webView != null && client != null) {
            webView.setWebChromeClient(client);
        }
    }
}
