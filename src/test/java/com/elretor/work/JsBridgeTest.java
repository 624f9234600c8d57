package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.jsapi.browser.WebViewActivity;
import com.elretor.util.ServerConfig;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page opened in WebViewActivity talks to the app through the JS bridge, the way
 * the page's WebViewJavascriptBridge does (a message {handlerName, data, callbackId}; the answer comes back
 * to the page as {responseId, responseData}).
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private BridgeWebView web;
    private int nextCallback;

    @Before
    public void openPage() {
        // The add-notice page is the one page config authorizes without the server.
        String url = ServerConfig.getAddNoticeUrl();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        web = (BridgeWebView) activity.findViewById(R.id.js_webview);
        // the page has loaded: the bridge's page side is installed
        web.getWebViewClient().onPageFinished(web, url);
        ShadowLooper.idleMainLooper();
    }

    /** Sends a call from the page; returns the last message the app then sent to the page. */
    private JSONObject call(String handler, JSONObject data, String callbackId) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data.toString())
                .put("callbackId", callbackId);
        web.handleMessageFromPage(message.toString());
        ShadowLooper.idleMainLooper();
        return lastMessageToPage();
    }

    private JSONObject lastMessageToPage() throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.startsWith(prefix)) return new JSONObject();
        String quoted = js.substring(prefix.length(), js.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    private JSONObject answer(JSONObject message, String callbackId) throws Exception {
        assertEquals(callbackId, message.optString("responseId"));
        return new JSONObject(message.getString("responseData"));
    }

    @Test
    public void configRegistersThePagesApisThenSaveAndLoadDataRoundTrip() throws Exception {
        JSONObject save = new JSONObject().put("key", "draft").put("value", "hello page");
        // before config the API is not registered: the default handler tells the page imo.noRegister
        JSONObject early = call("privateapi.saveData", save, "cb_0");
        assertEquals("imo.noRegister", early.optString("handlerName"));

        JSONObject config = new JSONObject().put("corpId", "1").put("agentId", "2").put("timeStamp", "3")
                .put("nonceStr", "n").put("signature", "s")
                .put("jsApiList", new JSONArray().put("privateapi.saveData").put("privateapi.loadData"));
        JSONObject configured = answer(call("config", config, "cb_1"), "cb_1");
        assertEquals("0", configured.getString("errcode"));
        JSONArray apis = configured.getJSONObject("data").getJSONArray("clientApiList");
        assertTrue(apis.toString().contains("privateapi.loadData"));

        JSONObject saved = answer(call("privateapi.saveData", save, "cb_2"), "cb_2");
        assertEquals("0", saved.getString("errcode"));
        JSONObject loaded = answer(call("privateapi.loadData", new JSONObject().put("key", "draft"), "cb_3"), "cb_3");
        assertEquals("0", loaded.getString("errcode"));
        assertEquals("hello page", loaded.getString("data"));
    }

    @Test
    public void alertShowsTheMessageAndAnswersWhenItsButtonIsPressed() throws Exception {
        JSONObject before = call("device.notification.alert", new JSONObject().put("title", "Notice")
                .put("message", "Saved for later").put("buttonName", "Got it"), "cb_9");
        // no answer while the dialog is open
        assertTrue(!"cb_9".equals(before.optString("responseId")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Saved for later", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        TextView button = (TextView) dialog.findViewById(R.id.tv_sure);
        assertEquals("Got it", button.getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
        assertEquals("0", answer(lastMessageToPage(), "cb_9").getString("errcode"));
    }
}
