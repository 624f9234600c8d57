package com.elretor.workbench;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.jsapi.browser.WebViewActivity;
import com.elretor.util.ServerConfig;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page open in WebViewActivity, talking to the app through the JS bridge the way the page's
 * WebViewJavascriptBridge does: {handlerName, data, callbackId} in, {responseId, responseData} back.
 */
final class Page {
    final WebViewActivity activity;
    final BridgeWebView web;
    private int next;

    /** Opens the add-notice page (config authorizes it without the server) and configs the given APIs. */
    Page(String... apis) throws Exception {
        String url = ServerConfig.getAddNoticeUrl();
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        web = (BridgeWebView) activity.findViewById(R.id.js_webview);
        web.getWebViewClient().onPageFinished(web, url);
        ShadowLooper.idleMainLooper();
        JSONObject config = new JSONObject().put("corpId", "1").put("agentId", "2").put("timeStamp", "3")
                .put("nonceStr", "n").put("signature", "s").put("jsApiList", new JSONArray(apis));
        send("config", config);
    }

    /** Sends a call from the page; returns its callback id. */
    String send(String handler, JSONObject data) throws Exception {
        String id = "cb_" + (next++);
        web.handleMessageFromPage(new JSONObject().put("handlerName", handler).put("data", data.toString())
                .put("callbackId", id).toString());
        ShadowLooper.idleMainLooper();
        return id;
    }

    /** The page's answer to call id ({errcode, errmsg, data}), waiting up to ms; null if none came. */
    JSONObject answer(String id, long ms) throws Exception {
        JSONObject[] got = new JSONObject[1];
        E2E.waitFor(ms, () -> {
            try {
                JSONObject m = lastMessage();
                if (id.equals(m.optString("responseId"))) got[0] = new JSONObject(m.getString("responseData"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return got[0] != null;
        });
        return got[0];
    }

    JSONObject call(String handler, JSONObject data) throws Exception {
        return answer(send(handler, data), 3000);
    }

    private JSONObject lastMessage() throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.startsWith(prefix)) return new JSONObject();
        String quoted = js.substring(prefix.length(), js.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }
}
