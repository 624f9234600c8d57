/*
 * Hosts a dialog-sized WebView that shows the bundled attendance page and bridges it to native
 * code. Page scripts call send() through the "imoWeb" interface with JSON requests, and replies go
 * back through mHandler, which runs javascript: URLs that call androidcall or a named page
 * callback. User identity comes from the launch intent, and coordinates come from a Baidu
 * LocationClient started in onCreate, whose first valid fix pushes refreshed user info to the
 * page. HTTP requests made through request() report back via onSuccess/onError to the page's
 * callbacks. An ACTION_NAME broadcast, the back key or closeWebView() ends the activity.
 */
package com.elretor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elretor.R;
import com.elretor.common.imohttp.DataConnection;
import com.elretor.common.imohttp.IMOHttpConnectionListener;
import com.elretor.common.imohttp.IMOUrlConnection;
import com.elretor.common.webcallbak.IWeb;
import com.elretor.common.webcallbak.IWebCallBack;
import com.elretor.global.IMOApp;
import com.elretor.network.Encrypt.Base64;
import com.elretor.util.FileUtil;
import com.elretor.util.LogFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogWebActivity extends Activity implements IWeb, IWebCallBack {

    private WebView mShackWebView;

    private LocationClient mLocationClient;

    private String token;

    private int cid;

    private int uid;

    private String account;

    private String userName;

    private int did;

    /**
     * Taken from the launch intent (0 if absent) and echoed as a quoted string in the user info
     * JSON.
     */
    private long serverTime;

    // 默认经纬度：-1，-1
    private double longitude = -1;

    /**
     * Together with longitude, stays at the -1 sentinel until the location listener stores a fix,
     * so user info sent earlier carries -1 for both.
     */
    private double latitude = -1;

    private RelativeLayout mProgressBar;

    public static final String ACTION_NAME = "action_finish";

    /**
     * Created during field initialisation on the main thread, so messages posted from
     * JavaScript-bridge or network callback threads are handled on the UI thread, where
     * WebView.loadUrl has to run.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // onDestroy nulls mShackWebView, so messages still queued after teardown are dropped
            // here.
            if (mShackWebView == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                // what 0 carries a raw string for the page's androidcall function.
                case 0: {
                    String content = (String) msg.obj;
                    String url = "javascript:androidcall('" + escapeJsString(content) + "')";

                    mShackWebView.loadUrl(url);

                    break;
                }
                // what 1 is a success reply, for example callback "ok" with content " abc "
                // becomes javascript:ok('abc') after trimming and escaping.
                case 1: {
                    String[] data = (String[]) msg.obj;
                    String callback = data[0];
                    String content = data[1];
                    content = content.trim();

                    String url = "javascript:" + callback
                            + "('" + escapeJsString(content) + "')";
                    mShackWebView.loadUrl(url);
                    break;
                }
                // what 2 is an error reply; data[1] is not read, so the page always receives
                // ('1','timeout') whatever the cause.
                case 2: {
                    String[] data = (String[]) msg.obj;
                    String callback = data[0];

                    String url = "javascript:" + callback
                            + "('1','timeout')";

                    mShackWebView.loadUrl(url);
                    break;
                }

            }
        }

    };

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns a double-quoted JSON string literal; a null value becomes the quoted text "null",
     * not JSON null.
     */
    private static String jsonQuote(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Each of these three helpers only posts to mHandler, so they can be called from any thread.
     */
    private void androidCallBack(String content) {
        mHandler.obtainMessage(0, content).sendToTarget();
    }

    private void onSuccessCallBack(String callback, String content) {
        mHandler.obtainMessage(1, new String[]{callback, content})
                .sendToTarget();
    }

    private void onErrorCallBack(String callback, String content) {
        mHandler.obtainMessage(2, new String[]{callback, content})
                .sendToTarget();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the dialog-styled window does not close the activity.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.dialog_webview);
        // The location client starts before the WebView exists; its listener only posts to
        // mHandler, so the reply runs after onCreate has returned.
        getBDLocation();
        mShackWebView = (WebView) findViewById(R.id.shack_webview);
        // A zero colour plus a zero-alpha background lets the dialog layout show through the page.
        mShackWebView.setBackgroundColor(0);
        mShackWebView.getBackground().setAlpha(0);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressbar_in_loading);

        WebSettings settings = mShackWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);//启用地理定位

        GeoWebChromeClient geoClient = new GeoWebChromeClient();
        mShackWebView.setWebViewClient(new GeoWebViewClient());
        mShackWebView.setWebChromeClient(geoClient);

        // load 页面
        mShackWebView.loadUrl("file:///android_asset/attendance/main.html");


        // This client is set last, so it is the one in effect; it hides the loading overlay
        // whenever a page load finishes.
        mShackWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

        });

        // Page scripts reach send() as imoWeb.send(...).
        mShackWebView.addJavascriptInterface(this, "imoWeb");
        Intent i = getIntent();
        // Missing extras fall back to -1 for the ids and null for the strings, and those values
        // appear as-is in getShakeInfo's JSON.
        did = i.getIntExtra("did", -1);
        cid = i.getIntExtra("cid", -1);
        uid = i.getIntExtra("uid", -1);
        account = i.getStringExtra("account");
        userName = i.getStringExtra("userName");
        token = i.getStringExtra("token");
        serverTime = i.getLongExtra("serverTime", 0);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        RelativeLayout webdialog = (RelativeLayout) findViewById(R.id.web_dialog);
        ViewGroup.LayoutParams params = webdialog.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        //设置dialog的宽高
        params.height = (int) (width * 0.88 * 1.627) - 3;
        params.width = (int) (width * 0.88) - 3;
        webdialog.setLayoutParams(params);

    }


    /**
     * Callable from any thread because finish() is posted to the UI thread.
     */
    public void closeWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }


    /**
     * Runs on a WebView bridge thread, not the UI thread, and dispatches on the request's "name".
     * Unknown names are ignored, and any exception (bad JSON, a missing asset) is printed and
     * swallowed, so the page gets no reply.
     */
    @JavascriptInterface
    public void send(String appData) {

        try {
            JSONObject mjsonObject = new JSONObject(appData);
            String requestName = mjsonObject.getString("name");
            if (requestName.equals("getUserInfo")) {
                // Replies at once with whatever coordinates are known now, which may still be -1.
                String userInfo = getShakeInfo();
                androidCallBack(userInfo);

            } else if (requestName.equals("getAddressList")) {
                // Starts an activity by action string with request code 101, and its result comes
                // back through onActivityResult.
                JSONArray jsonArray = mjsonObject.getJSONArray("content");
                Uri uri = Uri.parse("web_info://process");
                Intent intent = new Intent("com.elretor.app.locationactivity", uri);
                intent.putExtra("jsonArray", jsonArray.toString());
                startActivityForResult(intent, 101);
            } else if (requestName.equals("playPunchSound")) {
                // content is an asset path; each call builds a new MediaPlayer that releases
                // itself on completion.
                String soundFile = mjsonObject.getString("content");
                AssetManager assetManager = getAssets();
                AssetFileDescriptor afd = assetManager.openFd(soundFile);
                MediaPlayer player = new MediaPlayer();
                player.reset();
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    // The asset descriptor is closed as soon as setDataSource returns, even if
                    // that call throws.
                    afd.close();
                }
                // prepare() is synchronous and blocks this bridge thread until the sound is ready.
                player.prepare();
                player.setLooping(false);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();

            } else if (requestName.equals("actionLog")) {
                String umengPara = mjsonObject.getString("content");
                // Passes the content, reshaped by FileUtil, to the app-level event report under
                // the name web_event; no reply goes to the page.
                IMOApp.getApp().reportEvent2Umeng("web_event",
                        FileUtil.refactorUmengPara(umengPara));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the reply by string concatenation: numeric fields are wrapped in quotes (cid 5 gives
     * "cid":"5"), and string fields go through jsonQuote so embedded quotes stay valid JSON.
     * Coordinates are labelled bd09ll to match the location client's coordinate type.
     */
    private String getShakeInfo() {
        String ip = getIpAddress();
        // 构建userInfo

        String userInfo = "{\"name\":\"getUserInfo\", \"key\":\"userInfo\",\"serverTime\":\"" + serverTime + "\",\"ver\":\"1.0\",\"content\":" +
                "{ \"cid\":\"" + cid + "\",\"did\":\"" + did + "\",\"ipAddress\":" + jsonQuote(ip) + ",\"uid\":\"" + uid + "\", " +
                "\"userName\":" + jsonQuote(userName) + ", \"account\":" + jsonQuote(account) + ",\"token\":" + jsonQuote(token) + "," +
                "\"point\":{ \"lat\":\"" + latitude + "\", \"lng\":\"" + longitude + "\",\"coordType\":\"bd09ll\"}}}";

        return userInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; any result carrying data is forwarded. The
        // "json" extra is spliced in raw, so it must already be valid JSON, and a missing extra
        // yields "content":null.
        if (data != null) {
            String json = data.getStringExtra("json");

            String reply = "{\"name\":\"getAddressList\"," +
                    "\"key\":\"addressList\"," +
                    "\"content\":" + json + "}";

            androidCallBack(reply);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Prefers the Wi-Fi address and otherwise scans the network interfaces.
     */
    public String getIpAddress() {
        String ipaddress = "";
        WifiManager wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);
        // 检查wifi是否开启
        if (!wifimanager.isWifiEnabled()) {
            ipaddress = getLocalIpAddress();
        } else {
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            int ip = wifiinfo.getIpAddress();
            // A Wi-Fi address of 0 means Wi-Fi is on but has no address, so the interface scan is
            // used instead.
            if (ip == 0) {
                ipaddress = getLocalIpAddress();
            } else {
                ipaddress = intToIp(ip);
            }
        }
        return ipaddress;
    }

    /**
     * The int holds the address low byte first, for example 0x0101A8C0 gives 192.168.1.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv6. It returns
     * null if there is none or on SocketException, and jsonQuote then sends the text "null".
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("geo_debug", "latitude:" + latitude + ",longitude:" + longitude);
        // The WebView is destroyed before its field is nulled; handler messages processed
        // afterwards see null and return.
        mShackWebView.removeAllViews();
        mShackWebView.destroy();
        unregisterReceiver(mBroadcastReceiver);
        mShackWebView = null;
        // The listener may already have stopped the client after its first valid fix.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Called repeatedly at the configured 500 ms interval. The first fix whose latitude and
     * longitude are both not -1 stops updates and pushes fresh user info to the page through
     * androidcall.
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                if (latitude != -1 && longitude != -1) {
                    LogFactory.e(DialogWebActivity.class.getSimpleName(), "纬度：" + latitude + "," + "经度：" + longitude);
                    mLocationClient.stop();
                    String userInfo = getShakeInfo();
                    androidCallBack(userInfo);

                }
            }

        }

    }

    public class GeoWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Grants geolocation to any requesting origin for this request only, since the retain
            // flag is false.
            callback.invoke(origin, true, false);

        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets other components close this dialog by sending the ACTION_NAME broadcast.
            if (intent.getAction().equals(ACTION_NAME)) {
                finish();
            }
        }
    };

    /***
     * 获取定位信息
     */
    public void getBDLocation() {
        // Requests high-accuracy fixes with GPS enabled, addresses included, and bd09ll
        // coordinates every 500 ms.
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setScanSpan(500);
        option.setCoorType("bd09ll");
        //取得详细信息的地址
        option.setIsNeedAddress(true);
        // 默认高精度模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();
    }

    @Override
    public void urlGet(String url, String onSuccess, String onError) {
        request(url, "get", null, onSuccess, onError);

    }

    @Override
    public void urlPost(String url, String params, String onSuccess, String onError) {
        request(url, "Post", params, onSuccess, onError);
    }

    @Override
    public void request(String url, String method, String params, final String onSuccess, final String onError) {
        // The method is case-insensitive: empty, null or "get" selects GET, and any other value
        // selects POST. Params must be a JSON object string; buildParams yields null for invalid
        // JSON, and that null is passed to setParams.
        IMOUrlConnection connection = new IMOUrlConnection();
        connection.setUrl(url);
        String m = "";
        if (!TextUtils.isEmpty(method)) {
            m = method.toLowerCase();
        }

        if (TextUtils.isEmpty(m) || "get".equals(m)) {
            connection.setPost(false);
        } else {
            connection.setPost(true);
        }
        if (!TextUtils.isEmpty(params)) {
            Map<String, Object> map = buildParams(params);
            connection.setParams(map);
        }
        connection.setSpecialBizType(3);

        LogFactory.d("DialogWebActivity", "url=" + url + "method=" + method + "params=" + params);
        connection.setHttpConnectionListener(new IMOHttpConnectionListener() {

            @Override
            public void onResponse(DataConnection dataConnection) {
                // A successful body is trimmed and run through Base64.encodeUTF8 before it reaches
                // the page callback. An empty body, or an exception before responseStr is
                // reassigned, sends the error callback instead.
                String responseStr = "";
                try {
                    responseStr = dataConnection.getResponseContent();
                    responseStr = responseStr.trim();
                    LogFactory.e("考勤", responseStr);
                    responseStr = Base64.encodeUTF8(responseStr);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(responseStr)) {
                    DialogWebActivity.this.onSuccess(onSuccess, responseStr);
                } else {
                    DialogWebActivity.this.onError(onError, null, null);
                }

            }

            @Override
            public void onConnectionFail(int failType, int errorCode) {
                // The page sees a connection failure the same way as an empty response, through
                // the fixed error reply.
                DialogWebActivity.this.onError(onError, null, null);
            }
        });
        connection.conection();

    }


    /**
     * Copies only top-level keys; nested objects and arrays stay as JSONObject or JSONArray
     * values. Returns null on JSONException.
     */
    private Map<String, Object> buildParams(String params) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps every navigated URL inside this WebView instead of handing it to another app.
     */
    public class GeoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isFinishing()) {
                return;
            }
        }
    }

    @Override
    public void onSuccess(String callback, String data) {
        onSuccessCallBack(callback, data);
    }

    @Override
    public void onError(String callback, String code, String errMsg) {
        // code and errMsg are not forwarded; the handler sends the page a fixed error reply.
        onErrorCallBack(callback, "");

    }

    /**
     * Unlike the three-argument urlGet, this one passes its params to a GET request.
     */
    @Override
    public void urlGet(String url, String params, String onSuccess, String onError) {
        request(url, "get", params, onSuccess, onError);
    }

}
