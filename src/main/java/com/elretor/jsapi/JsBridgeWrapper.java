/*
 * Connects a BridgeWebView page to native Android code. It keeps session strings, turns JavaScript
 * API names into handler classes loaded by reflection, and keeps pending JavaScript callbacks in a
 * static map under integer keys. Replies go back as JSON objects with errcode, errmsg and data.
 * Navigation bar, map and waiting-dialog calls are forwarded through weak references. init must
 * run before getActivity, the navigation, map and dialog methods or doCallHandler, because the
 * weak-reference fields are only assigned there and stay null until then.
 */
package com.elretor.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.biz.navigation.SetMenu;
import com.elretor.jsapi.browser.NavigationBar;
import com.elretor.jsapi.ui.map.JsPickLocationActivity;
import com.elretor.jsapi.ui.map.JsViewLocationActivity;
import com.elretor.util.AppLog;
import com.elretor.view.WaitingDialog2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeWrapper {

    /**
     * Session values start as empty strings, so their getters return "" rather than null until a
     * setter stores something else.
     */
    private String token = "";
    private String agentId = "";
    private String corpId = "";
    private String timeStamp = "";
    private String uId = "";
    private String url = "";

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds one {"key", "isNeedRegistId"} object per table row, starting at index 1 so the
     * "config" row is left out. The flag is copied as the string "0" or "1". If a put fails, the
     * error is printed and the partly filled object is still added.
     */
    public static JSONArray getAllMethodsInJsonArray() {
        JSONArray arr = new JSONArray();
        for (int i = 1; i < classImplemented.length; ++i) // skip 0
        {
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("key", classImplemented[i][0]);
                jsObj.put("isNeedRegistId", classImplemented[i][1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            arr.put(jsObj);
        }
        return arr;
    }

    /**
     * Each row pairs a JavaScript API name with a flag string, and only getAllMethodsInJsonArray
     * reads the table. Handlers are not registered from it: a name becomes live only when passed
     * to registerHandler.
     */
    private static final String[][] classImplemented = new String[][]{
            {"config", "0"},
            {"device.notification.alert", "0"},
            {"device.notification.actionSheet", "0"},
            {"device.notification.toast", "0"},
            {"device.notification.confirm", "0"},
            {"device.notification.showPreloader", "0"},
            {"device.notification.hidePreloader", "0"},
            {"device.notification.prompt", "0"},
            {"device.notification.modal", "0"},
            {"device.geolocation.get", "0"},
            {"biz.contact.complexChoose", "0"},
            {"biz.contact.saveChooseRecord", "0"},
            {"biz.navigation.close", "0"},
            {"biz.navigation.setIcon", "0"},
            {"biz.navigation.setLeft", "1"},
            {"biz.navigation.setMenu", "1"},
            {"biz.navigation.setRight", "1"},
            {"biz.navigation.setTitle", "0"},
            {"biz.map.locate", "0"},
            {"biz.map.search", "0"},
            {"biz.map.view", "0"},
            {"biz.util.chosen", "0"},
            {"biz.util.datepicker", "0"},
            {"biz.util.timepicker", "0"},
            {"biz.util.datetimepicker", "0"},
            {"biz.util.open", "0"},
            {"biz.util.previewImage", "0"},
            {"biz.util.scan", "0"},
            {"biz.util.timepicker", "0"},
            {"biz.util.uploadImage", "0"},
            {"biz.util.uploadImageFromCamera", "0"},
            {"runtime.permission.requestAuthCode", "0"},
            {"privateapi.getUserInfo", "0"},
            {"privateapi.saveData", "0"},
            {"privateapi.loadData", "0"}
    };

    public static final String[] classImplementedRuntime = new String[]{
            "runtime.permission.requestAuthCode",
    };

    private static String TAG = "JsBridgeWrapper";

    /**
     * Weak references keep this wrapper from holding the bar, view and activity alive, so each
     * get() can return null once they are collected; every user checks for that.
     */
    private WeakReference weakReferenceNavigationBar;
    private WeakReference weakReferenceWebView;
    WeakReference weakReferenceActivity;
    /**
     * Created lazily by the first showWaitingDialog call that finds a live activity, then reused
     * by later calls.
     */
    private WaitingDialog2 dialog;

    /**
     * Static, so one registry is shared by every wrapper instance. Entries are added by
     * saveCallBackFunction and removed by value after a reply.
     */
    private static HashMap CallBackFunctionMap = new HashMap();

    /**
     * Pre-incremented before use, so the first saved callback gets key 1. dispose clears the map
     * but never resets this counter, so keys keep growing.
     */
    private static int key = 0;

    /*
     * 返回类名(最后一个点后的首字母大写)
     */
    public static String getClassNameFromJs(String js) {
        // Rejects null, empty, and names starting or ending with a dot. The trailing-dot check
        // also guarantees that index + 1 below is inside the array.
        if (js == null || js.length() == 0 || '.' == js.charAt(0) || '.' == js.charAt(js.length() - 1)) {
            return null;
        }
        char[] charArray = js.toCharArray();
        // For "biz.navigation.setMenu" the last dot is at 14, so 's' becomes 'S', giving
        // "biz.navigation.SetMenu". With no dot, lastIndexOf gives -1 and the first letter is
        // raised, so "config" becomes "Config".
        int index = js.lastIndexOf('.');
        charArray[index + 1] = Character.toUpperCase(charArray[index + 1]);
        return new String(charArray);
    }

    /**
     * The numeric id is stored as text, for example 42 becomes "42".
     */
    public JsBridgeWrapper(int uId) {
        this.uId = String.valueOf(uId);
    }

    /**
     * Registers the config handler plus three notification handlers. Each handler whose class
     * cannot be created is printed and skipped. The cast is sound because "config" always passes
     * the name check, so registerHandler yields an instance or null, never false. It then stores
     * the weak references and installs the default handler. It returns null when Config could not
     * be created.
     */
    public Config init(Activity activity, BridgeWebView bridgeWebView, NavigationBar navigationBar) {
        //register the basic modules
        Config config = (Config) registerHandler(bridgeWebView, "config");
        registerHandler(bridgeWebView, "device.notification.alert");
        registerHandler(bridgeWebView, "device.notification.close");
        registerHandler(bridgeWebView, "device.notification.showPreloader");
        registerHandler(bridgeWebView, "device.notification.hidePreloader");

        weakReferenceNavigationBar = new WeakReference(navigationBar);
        weakReferenceWebView = new WeakReference(bridgeWebView);
        weakReferenceActivity = new WeakReference(activity);

        // Messages whose name has no registered handler go to a DefaultHandler built with this
        // wrapper.
        bridgeWebView.setDefaultHandler(new DefaultHandler(this));

        if (config != null) {
            config.setBridgeWebView(bridgeWebView);
        }

        return config;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public Activity getActivity() {
        // Returns null once the activity has been collected, and throws NullPointerException if
        // init has not run yet.
        return (Activity) weakReferenceActivity.get();
    }

    public void dispose() {
        // The map is static, so this drops the pending callbacks of every wrapper, not only this
        // one.
        CallBackFunctionMap.clear();
    }

    /*
     * 成功，返回实例对象；类名无效，返回false；创建失败，返回null
     */
    public Object registerHandler(BridgeWebView bridgeWebView, String jsMethod) {
        AppLog.logError(TAG, "registerHandler methodJs = " + jsMethod);
        String className = getClassNameFromJs(jsMethod);
        if (className == null) {
            // The result is Boolean false, so callers that cast the result to a handler type must
            // expect it.
            return false;
        }
        Object result = null;
        try {
            // The JS name maps to a class under this package, e.g.
            // com.elretor.jsapi.biz.navigation.SetMenu. That class needs a constructor taking
            // JsBridgeWrapper and must implement BridgeHandler. Any failure is only printed, so
            // that name stays unregistered.
            Class class1 = Class.forName(JsBridgeWrapper.class.getPackage().getName() + "." + className);
            Constructor constructor = class1.getDeclaredConstructor(JsBridgeWrapper.class);
            Object hndler = constructor.newInstance(this);
            result = hndler;
            bridgeWebView.registerHandler(jsMethod, (BridgeHandler) hndler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works through the names in order and stops with false at the first one that fails the name
     * check; handlers registered before it stay registered. Otherwise it returns true if at least
     * one handler was created. For {"a.b", "c."}, "a.b" is tried and then false is returned.
     */
    public boolean registerHandler(BridgeWebView bridgeWebView, String[] jsMethod) {
        AppLog.logError(TAG, "registerHandler methodJs array = " + jsMethod);
        boolean result = false;
        for (int i = 0; i < jsMethod.length; ++i) {
            String className = getClassNameFromJs(jsMethod[i]);
            if (className != null) {
                try {
                    Class class1 = Class.forName(JsBridgeWrapper.class.getPackage().getName() + "." + className);
                    Constructor constructor = class1.getDeclaredConstructor(JsBridgeWrapper.class);
                    bridgeWebView.registerHandler(jsMethod[i], (BridgeHandler) constructor.newInstance(this));
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                return false;
        }
        return result;
    }

    /**
     * The returned key lets code that only has an int, such as the activity started by mapLocate,
     * find the callback later. Saving the same callback twice stores it under two keys.
     */
    public static int saveCallBackFunction(CallBackFunction callBackFunction) {
        CallBackFunctionMap.put(++key, callBackFunction);
        return key;
    }

    public static void clearCallBackFunciton(CallBackFunction callBackFunction) {
        // Removing through values() takes out a single matching entry, so a callback saved twice
        // still has one entry left after one reply.
        CallBackFunctionMap.values().remove(callBackFunction);
    }

    /**
     * Returns null for an unknown or already answered key. The doCallBackFunction overloads ignore
     * a null callback.
     */
    public static CallBackFunction getCallBackFunction(int key) {
        return (CallBackFunction) CallBackFunctionMap.get(key);
    }

    public static void doCallBackFunctionSuccessWithoutData(CallBackFunction callBackFunction) {
        JSONObject jsObject = new JSONObject();
        doCallBackFunctionSuccess(callBackFunction, jsObject);
    }

    public static void doCallBackFunctionSuccess(CallBackFunction callBackFunction, JSONObject jsObject) {
        doCallBackFunction(callBackFunction, jsObject, 0, "OK");
    }

    /**
     * Looks up the callback, replies with errcode 0, and the reply removes its map entry, so a
     * second call with the same key does nothing.
     */
    public static void doCallBackFunctionSuccess(int key, JSONObject jsObject) {
        doCallBackFunction(getCallBackFunction(key), jsObject, 0, "OK");
    }

    /**
     * Sends a reply such as {"errcode":"0","errmsg":"OK","data":{}}, where errcode is a string,
     * not a number. If building the JSON fails, the plain text "exception!" is sent instead. The
     * callback is then removed from the registry. A callback that was never saved is still called,
     * and its removal does nothing.
     */
    public static void doCallBackFunction(CallBackFunction callBackFunction, JSONObject session, int errcode, String errmsg) {
        if (callBackFunction != null) {
            JSONObject callback = new JSONObject();
            String callbackStr = "";
            try {
                callback.put("errcode", String.valueOf(errcode));
                callback.put("errmsg", errmsg);
                callback.put("data", session);
                callbackStr = callback.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                callbackStr = "exception!";
            }
            callBackFunction.onCallBack(callbackStr);
            clearCallBackFunciton(callBackFunction);
        }
    }

    /**
     * Same reply shape and removal as the JSONObject overload, with an array under "data".
     */
    public static void doCallBackFunction(CallBackFunction callBackFunction, JSONArray session, int errcode, String errmsg) {
        if (callBackFunction != null) {
            JSONObject callback = new JSONObject();
            String callbackStr = "";
            try {
                callback.put("errcode", String.valueOf(errcode));
                callback.put("errmsg", errmsg);
                callback.put("data", session);
                callbackStr = callback.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                callbackStr = "exception!";
            }
            callBackFunction.onCallBack(callbackStr);
            clearCallBackFunciton(callBackFunction);
        }
    }

    /**
     * Same shape again, with the string under "data"; a null string leaves "data" out because
     * JSONObject.put removes a key for a null value.
     */
    public static void doCallBackFunction(CallBackFunction callBackFunction, String errdata, int errcode, String errmsg) {
        if (callBackFunction != null) {
            JSONObject callback = new JSONObject();
            String callbackStr = "";
            try {
                callback.put("errcode", String.valueOf(errcode));
                callback.put("errmsg", errmsg);
                callback.put("data", errdata);
                callbackStr = callback.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                callbackStr = "exception!";
            }
            callBackFunction.onCallBack(callbackStr);
            clearCallBackFunciton(callBackFunction);
        }
    }

    /**
     * Posts an errcode -2 reply with empty data to the UI thread. If the activity is already gone,
     * no reply is sent and the callback stays in the registry.
     */
    public void doExceptionCallBackFunction(final CallBackFunction callBackFunction) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    JSONObject jsObject = new JSONObject();
                    doCallBackFunction(callBackFunction, jsObject, -2, "Exception!");
                }
            });
        }
    }

    /**
     * Invokes the page-side handler named handlerUrl with a fixed success payload that has no
     * "data" key. Whatever the page answers is discarded by the empty callback. It does nothing
     * for an empty name or a collected view.
     */
    public void doCallHandler(String handlerUrl) {
        if (handlerUrl != null && handlerUrl.length() > 0) {
            BridgeWebView bridgeWebView = (BridgeWebView) weakReferenceWebView.get();
            if (bridgeWebView != null) {
                JSONObject callback = new JSONObject();
                String callbackStr = "";
                try {
                    callback.put("errcode", "0");
                    callback.put("errmsg", "OK");
                    callbackStr = callback.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackStr = "exception!";
                }
                bridgeWebView.callHandler(handlerUrl, callbackStr, new CallBackFunction() {

                    public void onCallBack(String data) {
                    }
                });
            }
        }
    }

    /**
     * Like the single-argument form, but carries the given code, message and data.
     */
    public void doCallHandler(String handlerUrl, JSONObject errdata, int errcode, String errmsg) {
        if (handlerUrl != null && handlerUrl.length() > 0) {
            BridgeWebView bridgeWebView = (BridgeWebView) weakReferenceWebView.get();
            if (bridgeWebView != null) {
                JSONObject callback = new JSONObject();
                String callbackStr = "";
                try {
                    callback.put("errcode", String.valueOf(errcode));
                    callback.put("errmsg", errmsg);
                    callback.put("data", errdata);
                    callbackStr = callback.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackStr = "exception!";
                }
                bridgeWebView.callHandler(handlerUrl, callbackStr, new CallBackFunction() {

                    public void onCallBack(String data) {
                    }
                });
            }
        }
    }

    /**
     * This setter and the other navigation setters below do nothing once the bar has been
     * collected.
     */
    public void setNavigationIcon(boolean isShow, int type) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setIcon(isShow, type);
        }
    }

    /**
     * Each tap sends a success reply. The listener keeps its own reference, so later taps call the
     * callback again even after the first reply has removed it from the registry.
     */
    public void setNavigationIconListener(final CallBackFunction callBackFunction) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setIconOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (callBackFunction != null) {
                        JSONObject jsObj = new JSONObject();
                        doCallBackFunction(callBackFunction, jsObj, 0, "OK");
                    }
                }
            });
        }
    }

    public void setNavigationTitle(String title) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setTitle(title);
        }
    }

    public void setNavigationLeftText(String text) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setLeftBtnText(text);
        }
    }

    public void setNavigationRightText(String text) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setRightBtnText(text);
        }
    }

    /**
     * With a null callback, a tap closes the activity instead of answering the page.
     */
    public void setNavigationLeftListener(final CallBackFunction callBackFunction) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setLeftBtnOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (callBackFunction != null) {
                        JSONObject jsObj = new JSONObject();
                        doCallBackFunction(callBackFunction, jsObj, 0, "OK");
                    } else {
                        Activity activity = (Activity) weakReferenceActivity.get();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * A non-empty handlerUrl takes precedence, so the callback is ignored then. With no handlerUrl
     * and a null callback, a tap does nothing.
     */
    public void setNavigationRightListener(final CallBackFunction callBackFunction, final String handlerUrl) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setRightBtnOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (handlerUrl != null && handlerUrl.length() > 0) {
                        doCallHandler(handlerUrl);
                    } else {
                        JSONObject jsObj = new JSONObject();
                        doCallBackFunction(callBackFunction, jsObj, 0, "OK");
                    }
                }
            });
        }
    }

    public void setNavigationMenu(ArrayList menuItems, final SetMenu.NaviMenuItemClick menuListener) {
        NavigationBar navigationBar = (NavigationBar) weakReferenceNavigationBar.get();
        if (navigationBar != null) {
            navigationBar.setMenu(menuItems, menuListener);
        }
    }

    /**
     * The location extra puts longitude first, so latitude "39.9" and longitude "116.4" give
     * "116.4,39.9". The title fills both the name and address extras.
     */
    public void mapView(String latitude, String longitude, String title) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, JsViewLocationActivity.class);
            intent.putExtra("name", title);
            intent.putExtra("address", title);
            intent.putExtra("location", longitude + "," + latitude);
            activity.startActivity(intent);
        }
    }

    /**
     * Double.valueOf throws on null or non-numeric coordinates, and the exception reaches the
     * caller before any activity starts. The key is usually one returned by saveCallBackFunction,
     * so the picker can answer through getCallBackFunction.
     */
    public void mapLocate(String latitude, String longitude, String title, int key) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, JsPickLocationActivity.class);
            intent.putExtra("location", longitude + "," + latitude);
            intent.putExtra("latitude", Double.valueOf(latitude));
            intent.putExtra("longtitude", Double.valueOf(longitude));
            intent.putExtra("title", "位置");
            intent.putExtra("jsCallBack", key);
            activity.startActivity(intent);
        }
    }

    public void mapLocateResult() {
    }

    /**
     * Reuses the single dialog, and a null title keeps the message from the previous showing. It
     * returns quietly when no dialog exists and no activity is available.
     */
    public void showWaitingDialog(String title) {
        if (dialog == null) {
            if (getActivity() != null) {
                dialog = new WaitingDialog2(getActivity());
            }
        }
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        if (title != null) {
            dialog.setMessage(title);
        }
        dialog.show();
    }

    /**
     * Because the dialog is shared, the progress visibility set here persists into later calls of
     * the one-argument form, which never resets it.
     */
    public void showWaitingDialog(String title, int preloaderVisibility) {
        if (dialog == null) {
            if (getActivity() != null) {
                dialog = new WaitingDialog2(getActivity());
            }
        }
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        if (title != null) {
            dialog.setMessage(title);
        }
        dialog.setProgressVisibility(preloaderVisibility);
        dialog.show();
    }

    /**
     * Only dismisses. The dialog object is kept, so the next showWaitingDialog reuses it with its
     * last message and visibility.
     */
    public void hideWaitingDilog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
