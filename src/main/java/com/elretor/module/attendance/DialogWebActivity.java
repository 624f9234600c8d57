/*
 * Hosts a dialog-styled WebView that loads the bundled attendance page and exposes this activity
 * to the page's JavaScript as "imoWeb". The page calls send with a JSON command, and replies are
 * queued on a DialogWebJsHandler as messages 0 (a whole result string), 1 (a key/content pair) or
 * 2 (an error pair). A Baidu location client started in onCreate fills latitude and longitude; on
 * the first usable fix it stops itself and queues the user-info JSON. That JSON also carries the
 * identity fields read from the launching intent, which the address-list round trip and the HTTP
 * helpers reach through the same three message kinds.
 */
package com.elretor.module.attendance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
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
import com.growingio.android.sdk.collection.GrowingIO;
import com.elretor.R;
import com.elretor.common.http.HttpPostRequest;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.FileUtil;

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

public class DialogWebActivity extends Activity {
	/**
	 * Identity fields read from the launching intent in onCreate; the int ones fall back to -1 and
	 * serverTime to 0 when the extra is absent, and all are written into buildUserInfoJson.
	 */
	private int dialogId;
	private int chatId;
	private int userId;
	private String account;
	private String userName;
	private String token;
	private long serverTime;
	RelativeLayout progressBar;

	private LocationClient locationClient = null;

	/**
	 * -1.0 means "no fix yet": the listener ignores a reading where either coordinate equals -1.0,
	 * and buildUserInfoJson sends whatever value is current, so a request before the first fix
	 * reports -1.0.
	 */
	private double longitude = -1.0;

	private double latitude = -1.0;

	/**
	 * Answers every page geolocation request itself instead of prompting the user.
	 */
	public class GeolocationChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// Arguments are allow = true, retain = false, so the grant is not stored and the next
			// request comes through here again.
			callback.invoke(origin, true, false);
		}
	}

	/**
	 * Keeps every navigation inside this WebView by loading the URL itself and reporting it
	 * handled.
	 */
	public class LocalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}
	}

	WebView webView;
	/**
	 * Receives the messages queued by sendResult (what 0), sendStringPair (what 1) and
	 * sendErrorPair (what 2).
	 */
	Handler handler = new DialogWebJsHandler(this);

	/**
	 * Called from the JavaScript bridge, from the location listener and from onActivityResult; all
	 * three only queue the string and leave delivery to the handler.
	 */
	private void sendResult(String data) {
		Message message = handler.obtainMessage(0, data);
		message.sendToTarget();
	}

	/**
	 * The key and content travel together as a two-element array, key first.
	 */
	private void sendStringPair(String key, String content) {
		Message message = handler.obtainMessage(1, new String[] { key, content });
		message.sendToTarget();
	}

	/**
	 * Same layout as sendStringPair, but as message 2, so the handler can tell errors from
	 * results.
	 */
	private void sendErrorPair(String key, String content) {
		Message message = handler.obtainMessage(2, new String[] { key, content });
		message.sendToTarget();
	}

	/**
	 * Registered for "action_finish" in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new DialogFinishReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the dialog window do not close it; the back key does (see onKeyDown).
		setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_webview);
		// Location starts before the page loads, so a fix can be queued as user info without the
		// page asking for it.
		initLocation();
		webView = (WebView) findViewById(R.id.shack_webview);
		progressBar = (RelativeLayout) findViewById(R.id.progressbar_in_loading);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		GeolocationChromeClient client = new GeolocationChromeClient();
		webView.setWebViewClient(new LocalWebViewClient());
		GrowingIO.trackWebView(webView, client);
		webView.loadUrl("file:///android_asset/attendance/main.html");
		// A WebView holds one client at a time, so this replaces the LocalWebViewClient set a few
		// steps earlier.
		webView.setWebViewClient(new DialogWebViewClient(this));
		// Publishes this object as window.imoWeb; only methods marked @JavascriptInterface are
		// callable from the page, and here that is send alone.
		webView.addJavascriptInterface(this, "imoWeb");
		Intent data = this.getIntent();

		dialogId = data.getIntExtra("did", -1);
		chatId = data.getIntExtra("cid", -1);
		userId = data.getIntExtra("uid", -1);
		account = data.getStringExtra("account");
		userName = data.getStringExtra("userName");
		token = data.getStringExtra("token");
		serverTime = data.getLongExtra("serverTime", 0);
		// Any "action_finish" broadcast reaches finishReceiver while this activity is alive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_finish");
		this.registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.web_dialog);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		DialogWebActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Sizes the dialog from screen width at a fixed aspect ratio: for a 1080 px wide screen,
		// width = (int)(950.4) - 3 = 947 and height = (int)(950.4 * 1.627 = 1546.3) - 3 = 1543.
		layoutParams.height = (int) (width * 0.88 * 1.627) - 3;
		layoutParams.width = (int) (width * 0.88) - 3;
		layout.setLayoutParams(layoutParams);
	}

	@JavascriptInterface
	public void send(String message) {
		// Dispatches on the "name" field; unknown names do nothing, and any exception (bad JSON,
		// missing field, missing asset) is printed and swallowed, so the page gets no reply.
		try {
			JSONObject jsonObject = new JSONObject(message);
			String name = jsonObject.getString("name");
			if (name.equals("getUserInfo")) {
				String userInfo = buildUserInfoJson();
				sendResult(userInfo);
			} else if (name.equals("getAddressList")) {
				// The "content" array goes as a string extra to the activity for the action
				// "com.elretor.app.locationactivity"; its answer returns through onActivityResult
				// under request code 101.
				JSONArray content = jsonObject.getJSONArray("content");

				Uri uri = Uri.parse("web_info://process");
				Intent intent = new Intent("com.elretor.app.locationactivity", uri);
				intent.putExtra("jsonArray", content.toString());
				startActivityForResult(intent, 101);

			} else if (name.equals("playPunchSound")) {
				String soundFile = jsonObject.getString("content");

				// "content" is a path inside the app's assets; openFd works only for assets stored
				// uncompressed in the package.
				AssetFileDescriptor afd = this.getAssets().openFd(soundFile);
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				try {
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
				mp.prepare();
				mp.setLooping(false);
				// Each punch sound gets its own player, released once playback finishes.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			} else if (name.equals("actionLog")) {
				String json = jsonObject.getString("content");

				// 上报事件
				IMOApp.getInstance().reportEvent("web_event", FileUtil.jsonToMap(json));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回userInfo的JSON字符串
	 */
	private String buildUserInfoJson() {
		// Builds the reply by string concatenation with no escaping, and every value, numbers
		// included, is written as a JSON string; a null field such as token prints as "null", and
		// with no fix yet the point is {"lat":"-1.0","lng":"-1.0","coordType":"bd09ll"}.
		String ipAddress = getLocalIpAddress();
		StringBuilder builder = new StringBuilder();
		builder.append("{\"name\":\"").append("getUserInfo").append("\", \"key\":\"").append("userInfo").append("\",");
		builder.append("\"serverTime\":\"").append(serverTime).append("\",");
		builder.append("\"ver\":\"").append("1.0").append("\",");
		builder.append("\"content\":{ \"cid\":\"").append(chatId).append("\",");
		builder.append("\"did\":\"").append(dialogId).append("\",");
		builder.append("\"ipAddress\":\"").append(ipAddress).append("\",");
		builder.append("\"uid\":\"").append(userId).append("\",");
		builder.append(" \"userName\":\"").append(userName).append("\",");
		builder.append(" \"account\":\"").append(account).append("\",");
		builder.append("\"token\":\"").append(token).append("\",");
		builder.append("\"point\":{").append(" \"lat\":\"");
		builder.append(latitude).append("\",");
		builder.append(" \"lng\":\"");
		builder.append(longitude);
		builder.append("\",\"coordType\":\"bd09ll\"}");
		// These two braces close "content" and then the outer object; "point" was closed on the
		// line before.
		builder.append("}");
		builder.append("}");
		return builder.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result is forwarded, whatever the request code; the "json" extra is spliced
		// in as a raw JSON value, so a missing extra yields "content":null.
		if (data != null) {
			String content = data.getStringExtra("json");
			sendResult("{\"name\":\"getAddressList\",\"key\":\"addressList\",\"content\":" + content + "}");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getLocalIpAddress() {
		// Prefers the Wi-Fi address and falls back to scanning interfaces when Wi-Fi is off or
		// reports 0 (not connected).
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			return getNetworkIpAddress();
		} else {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			if (ipAddress == 0) {
				return getNetworkIpAddress();
			}
			return formatIpAddress(ipAddress);
		}
	}

	private String formatIpAddress(int ipAdress) {
		return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "." + ((ipAdress >> 16) & 0xFF) + "."
				+ (ipAdress >> 24 & 0xFF);
	}

	public String getNetworkIpAddress() {
		try {
			// Returns the first non-loopback address in enumeration order, which may be IPv6;
			// returns null when none is found or the scan fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIp = intf.getInetAddresses(); enumIp.hasMoreElements();) {
					InetAddress inetAddress = enumIp.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			AppLog.logError("WifiPreference IpAddress", e.toString());
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and cleared and the receiver is removed; the location client is
		// stopped only if the listener has not already stopped it.
		super.onDestroy();
		Log.i("devtag", "latitude:" + latitude + ",longitude:" + longitude);
		webView.removeAllViews();
		webView.destroy();
		unregisterReceiver(finishReceiver);
		webView = null;
		// locationClient is never null here because initLocation assigns it in onCreate.
		if (locationClient.isStarted()) {
			locationClient.stop();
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
		// Back finishes the activity and is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 开始定位 初始化定位
	 */
	public void initLocation() {
		// Requests high-accuracy fixes in bd09ll coordinates every 500 ms; the client keeps
		// running until the listener or onDestroy stops it.
		locationClient = new LocationClient(this); // 声明locationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(500); // 设置发起定位请求的间隔时间为500ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new LocationListener()); // 注册监听函数
		locationClient.start();
	}

	// 定位结果监听
	class LocationListener implements BDLocationListener {

		/**
		 * Each callback overwrites the stored coordinates; the first fix where neither coordinate
		 * is -1.0 stops further requests and queues user info.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if (latitude != -1.0 && longitude != -1.0) {

					AppLog.logError("DialogWebActivity", "纬度：" + latitude + ",经度：" + longitude);

					locationClient.stop();

					String userInfo = buildUserInfoJson();
					sendResult(userInfo);

				}
			}
		}

	}

	/**
	 * The three request helpers differ only in method and params; the method text is normalised in
	 * sendHttpRequest.
	 */
	public void requestGet(String targetURL, String callback, String loadView) {
		sendHttpRequest(targetURL, "get", null, callback, loadView);
	}

	public void requestPost(String targetURL, String params, String callback, String loadView) {
		sendHttpRequest(targetURL, "Post", params, callback, loadView);
	}

	public void requestGetWithParams(String targetURL, String params, String callback, String loadView) {
		sendHttpRequest(targetURL, "get", params, callback, loadView);
	}

	public void sendHttpRequest(String targetURL, String method, String params, String callback, String loadView) {
		HttpPostRequest request = new HttpPostRequest();
		request.setUrl(targetURL);
		// A null or empty method counts as "get"; it is lowercased first, so "Post" or "POST" turn
		// secure mode on while "get" leaves it off.
		String lowerMethod = TextUtils.isEmpty(method)? "" : method.toLowerCase();
		if (TextUtils.isEmpty(lowerMethod) || "get".equals(lowerMethod)) {
			request.setSecure(false);
		} else {
			request.setSecure(true);
		}
		if (!TextUtils.isEmpty(params)) {
			// params must be a JSON object string; if it fails to parse, parseParams returns null
			// and that is what setParams receives.
			request.setParams(parseParams(params));
		}

		request.setRetries(3);

		AppLog.logDebug("DialogWebActivity", "url=" + targetURL + "method=" + method + "params=" + params);

		// The response listener receives this activity plus the page's callback key and loadView
		// value.
		WebResponseCallback listener = new WebResponseCallback(this, callback, loadView);
		request.setListener(listener);

		request.execute();
	}

	/**
	 * Copies only top-level keys; nested objects and arrays stay as JSONObject or JSONArray values
	 * in the map.
	 */
	private Map parseParams(String params) {
		try {
			Map paramsMap = new HashMap();
			JSONObject paramJsonObj = new JSONObject(params);
			Iterator<String> iterator = paramJsonObj.keys();
			for (; iterator.hasNext();) {
				String key = iterator.next();
				paramsMap.put(key, paramJsonObj.get(key));
			}
			return paramsMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Queues the response data under the page's callback key as message 1.
	 */
	public void onSuccess(String callback, String data) {
		sendStringPair(callback, data);
	}

	/**
	 * Only the key reaches the page, with empty content; the message and error arguments are not
	 * forwarded.
	 */
	public void onError(String key, String message, String error) {
		sendErrorPair(key, "");
	}
}
