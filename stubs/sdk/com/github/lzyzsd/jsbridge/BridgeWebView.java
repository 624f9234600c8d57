// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge 1.0.4, which no registry here
// serves). A real android.webkit.WebView with the JsBridge message protocol: it keeps the handlers
// registered by name (and a default handler) and calls them when a message arrives from the page; it sends
// messages to the page's handlers with callHandler and hands the page's answer to the CallBackFunction.
// Messages are JsBridge's JSON objects {handlerName, data, callbackId} and {responseId, responseData}. The
// page side (window.WebViewJavascriptBridge with init/send/registerHandler/callHandler, announced by the
// WebViewJavascriptBridgeReady event) is installed when a page has loaded; the page reaches this view
// through a JavaScript interface, and a test can hand a message in with handleMessageFromPage.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** The page side of the bridge, as JsBridge's WebViewJavascriptBridge.js offers it. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,defaultHandler=null,receiveQueue=[];"
            + "function post(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "window." + NATIVE_NAME + ".send(JSON.stringify(m));}"
            + "function dispatch(json){var m=JSON.parse(json);"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){c(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var reply;if(m.callbackId){var cid=m.callbackId;reply=function(d){post({responseId:cid,responseData:d});};}"
            + "var h=(m.handlerName&&handlers[m.handlerName])||defaultHandler;if(h){h(m.data,reply);}}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){if(defaultHandler){throw new Error('WebViewJavascriptBridge.init called twice');}"
            + "defaultHandler=h;var q=receiveQueue;receiveQueue=null;for(var i=0;i<q.length;i++){dispatch(q[i]);}},"
            + "send:function(data,cb){post({data:data},cb);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){post({handlerName:name,data:data},cb);},"
            + "_handleMessageFromNative:function(json){if(receiveQueue){receiveQueue.push(json);}else{dispatch(json);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler;
    /** Messages for the page sent before its bridge was installed; null once it is. */
    private List<String> startupMessages = new ArrayList<String>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageSide(this), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler handlerName with data; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        queueMessage(message.toString());
    }

    /**
     * A message from the page, in JsBridge's form: an answer ({responseId, responseData}) goes to the
     * CallBackFunction waiting for it; a call ({handlerName, data, callbackId}) goes to the handler
     * registered under handlerName, or to the default handler, with a CallBackFunction that answers the page.
     */
    public void handleMessageFromPage(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null && responseId.length() > 0) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction reply;
        if (callbackId != null && callbackId.length() > 0) {
            reply = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        return;
                    }
                    queueMessage(response.toString());
                }
            };
        } else {
            reply = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // the page asked for no answer
                }
            };
        }
        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = handlerName != null ? messageHandlers.get(handlerName) : null;
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(message.optString("data", null), reply);
        }
    }

    /** Installs the page side of the bridge and sends what waited for it (BridgeWebViewClient calls this). */
    void onBridgePageLoaded() {
        evaluateJavascript(BRIDGE_JS, null);
        List<String> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (String m : waiting) {
                dispatchToPage(m);
            }
        }
    }

    private void queueMessage(final String messageJson) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queueMessage(messageJson);
                }
            });
            return;
        }
        if (startupMessages != null) {
            startupMessages.add(messageJson);
        } else {
            dispatchToPage(messageJson);
        }
    }

    private void dispatchToPage(String messageJson) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(messageJson) + ");", null);
    }

    /**
     * What the page calls; runs on the WebView's JavaScript thread, so it hands on to the main thread.
     * Public, as the WebView reaches it by reflection.
     */
    public static final class PageSide {
        private final BridgeWebView view;

        PageSide(BridgeWebView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void send(final String messageJson) {
            view.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.handleMessageFromPage(messageJson);
                }
            });
        }
    }
}
