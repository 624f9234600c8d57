/*
 * Calls a page script function by loading a javascript: URL on the given WebView, passing one
 * escaped string argument.
 */
package com.elretor.common.webbridge;

import android.webkit.WebView;

import java.util.regex.Pattern;

class JsCallTask implements Runnable {

    /**
     * 脚本方法名：以点分隔的标识符，例如 callback 或 obj.callback
     */
    private static final Pattern SCRIPT_METHOD_PATTERN =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

    final WebBridge bridge;
    final String scriptMethod;
    final String data;
    final WebView webView;

    JsCallTask(WebBridge bridge, String scriptMethod, String data, WebView webView) {
        this.bridge = bridge;
        this.scriptMethod = scriptMethod;
        this.data = data;
        this.webView = webView;
    }


    @Override
    public void run() {
        // A name that is not a dotted identifier chain, such as one with brackets or semicolons,
        // is dropped without any call.
        if (scriptMethod == null || !SCRIPT_METHOD_PATTERN.matcher(scriptMethod).matches()) {
            return;
        }
        // Example: method obj.cb with data a'b gives javascript:obj.cb('a\'b'); null data becomes
        // the text 'null'.
        String methodStr = "javascript:" + scriptMethod + "('" + escapeJs(data) + "')";
        this.webView.loadUrl(methodStr);
    }

    /**
     * 转义数据，使其只能作为单引号字符串字面量传入脚本
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
