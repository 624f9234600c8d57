/*
 * Hosts a web page in a WebView and acts as a two-way bridge with it. The page calls send()
 * through the "imo" JavaScript interface with a JSON command whose "name" field picks an action.
 * Replies go through sendToWeb, which posts message 5 so that MyHandleMsg builds a "javascript:"
 * call and loads it on the UI thread. Storage commands run on new threads, and UI changes go
 * through runOnUiThread or handler messages 3 and 4. installViews must have run initWebView before
 * any handler message touches webView or workbenchFreshLayout. getWebUrl, getFileUrl and
 * getServerIp pick server roots by environment, and buildConfigJson reports them to the page.
 */
package com.elretor.module.workbench;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.collection.GrowingIO;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.DebugConfig;
import com.elretor.common.CommonConfig;
import com.elretor.corp.WorkBenchManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.jsapi.browser.WebViewActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.FileUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.view.WebGuideDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class OpennewappActivity extends AbsBaseActivity {
	WebView webView;
	WorkBenchManager userSession;

	private Timer timer = null;

	/**
	 * Fallback page, fixed when the activity is constructed; it is loaded when the intent has no
	 * URL or one that is neither https nor an asset path.
	 */
	private String defaultUrl = ServerConfig.getNoticeListUrl();

	private LinearLayout remindLayout;
	private Button cancelAlertButton;

	/**
	 * Runs on the UI thread. Code 1 calls the onWebReady hook, 5 calls a page function, 6 calls
	 * renderConfig, 3 and 4 show and hide the refresh layout, and 0 hides the loading view.
	 */
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			this.onWebReady();
			break;
		case 5:
			// The array order is functionName, parms, callBack, as packed by sendToWeb.
			String[] args = (String[]) msg.obj;
			String functionName = escapeJs(args[0]);
			String parms = escapeJs(args[1]);
			String callBack = args[2];
			
			// An empty or null callback falls back to the page's default entry point
			// "androidcall".
			if (TextUtils.isEmpty(callBack)) {
				callBack = "androidcall";
			}
			String js = "javascript:" + callBack + "('" + functionName + "','" + parms + "')";
			// escapeJs passes null through, and isEmpty(null) is true, so a null parms gives the
			// one-argument form; e.g. function {"name":"back"} with null parms gives
			// javascript:androidcall('{"name":"back"}').
			if (TextUtils.isEmpty(parms)) {
				js = "javascript:" + callBack + "('" + functionName + "')";
			}
			// the script may carry the user's token, so only the callback is logged
			AppLog.logDebug("OpennewappActivity", "call web " + callBack);
			webView.loadUrl(js);

			break;
		case 6:
			String json = (String) msg.obj;
			String jsString = "javascript:renderConfig ('" + json + "')";
			AppLog.logError("OpennewappActivity", "android call web-renderConfig (),para=" + json);
			webView.loadUrl(jsString);

			break;
		case 3: {
			workbenchFreshLayout.setVisibility(View.VISIBLE);
		}
			break;
		case 4: {
			workbenchFreshLayout.setVisibility(View.GONE);
		}
			break;
		case 0: {
			handleHideLoading();
		}
		break;
		}
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string literal
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Safe to call from the JavaScript bridge thread, because loadUrl is deferred to the UI
	 * handler through message 5; messages are handled in the order they were posted.
	 */
	final void sendToWeb(String functionName, String parms, String callBack) {
		String[] args = { functionName, parms, callBack };
		getMyUIHandler().obtainMessage(5, args).sendToTarget();
	}

	/**
	 * 隐藏loading界面
	 */
	private void handleHideLoading() {
		hideLoadingLayout();
	}

	/**
	 * Empty hook, run on handler message 1.
	 */
	protected void onWebReady() {
	}

	private FrameLayout workbenchFreshLayout;

	/**
	 * 隐藏loading界面
	 */
	private void hideLoadingLayout() {
		workbenchFreshLayout.setVisibility(View.GONE);
	}

	private String appName;
	private String token;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supRet = false;
		switch (keyCode) {

		// With history, the WebView steps back, the page is told, and the key is consumed. Without
		// history, the activity finishes and falls through to default, so super's result is
		// returned.
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				supRet = true;
				this.notifyBack();
				break;
			} else {
				finish();
			}
		default:
			supRet = super.onKeyDown(keyCode, event);
			break;
		}
		return supRet;
	}

	/**
	 * Sends {"name":"back"} with no parms; any exception is swallowed.
	 */
	private void notifyBack() {
		try {
			JSONObject temp = new JSONObject();
			temp.put("name", "back");
			this.sendToWeb(temp.toString(), null, "androidcall");
		} catch (Exception e) {
		}
	}

	@Override
	protected void registerEvents() {
	}

	@Override
	protected void installViews() {
		AppLog.logError("OpennewappActivity", "installViews() start " + System.currentTimeMillis());
		setContentView(R.layout.activity_opennewapp);
		userSession = IMOApp.getInstance().getWorkBenchManager();

		initWebView();
		
		// The guide is shown only while the stored flag is 0; it is then set to 1, so later
		// launches skip it.
		int showGuide = (int) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[] { "bbsGuideDialog", 0 });
		if (showGuide == 0) {
			showGuideDialog();
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] { "bbsGuideDialog", 1 });
		}
		
		remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
		cancelAlertButton = (Button) findViewById(R.id.btn_cancle_alert);
		
		AppLog.logError("OpennewappActivity", "installViews() end " + System.currentTimeMillis());
	}

	/**
	 * Uses the default callback "androidcall".
	 */
	@JavascriptInterface
	public void send(final String json) {
		send(json, "androidcall");
	}

	/**
	 * 接受web层返回数据
	 */
	@JavascriptInterface
	public void send(final String json, String callBack) {
		AppLog.logDebug("OpennewappActivity", "web send 2 = " + json);

		try {
			JSONObject jsonObj = new JSONObject(json);
			Iterator<?> it = jsonObj.keys();

			while (it.hasNext()) {
				String key = (String) it.next();
				if ("name".equals(key)) {
					String name = jsonObj.getString(key);
					if (!AppUtils.isBlank(name) && name.equals("back")) {
						// Navigation must happen on the UI thread, hence runOnUiThread.
						runOnUiThread(new GoBackRunnable(this));

					} else if ("loaddata".equals(name)) {
						String dataname = jsonObj.getString("key");
						// The loader thread gets callBack so it can answer the page through the
						// same callback.
						new Thread(new LoadDataRunnable(this, dataname, callBack)).start();

					} else if ("savedata".equals(name)) {
						String dataname = jsonObj.getString("key");
						String data = jsonObj.getString("content");

						new Thread(new SaveDataRunnable(this, dataname, data)).start();

					} else if ("delete".equals(name)) {
						String dataname = jsonObj.getString("key");
						new Thread(new RemoveDataRunnable(this, dataname)).start();
					} else if ("openUrl".equals(name)) {
						openExternalUrl(jsonObj.getString("key"));

					} else if ("getUserInfo".equals(name)) {
						String key1 = jsonObj.getString("key");
						// The user info reply is posted before the optional showNoticeMsg, so the
						// page receives them in that order.
						sendToWeb(buildUserInfoJson(key1), null, callBack);
						
						if(IMOApp.getInstance().getWorkBenchManager().hasNoticeMsg()) {
							JSONObject gjson = new JSONObject();
							gjson.put("name", "showNoticeMsg");
							sendToWeb(gjson.toString(), null, callBack);
						}
					} else if (!AppUtils.isBlank(name) && name.equals("actionLog")) {
						String pamars = jsonObj.getString("content");
						IMOApp.getInstance().trackEvent("web_event", FileUtil.parseEventParams(pamars));
					} else if (!AppUtils.isBlank(name) && name.equals("loading_default")) {
						// Posted to the handler because the refresh layout may only be changed on
						// the UI thread.
						getMyUIHandler().obtainMessage(3).sendToTarget();
					} else if (!AppUtils.isBlank(name) && name.equals("loaded")) {
						getMyUIHandler().obtainMessage(4).sendToTarget();
					} else if ("closeNoticeMsg".equals(name)) {
						IMOApp.getInstance().getWorkBenchManager().setNoticeMsgClosed(true);
						
					} else if ("openCourse".equals(name)) {
						IMOApp.getInstance().trackEvent("client_event",
								AppUtils.getEnumName(CommonConfig.TrackEvent.announcement_guide_navbar_help_icon));
						// Dialogs need the UI thread, since this method runs on the bridge thread.
						runOnUiThread(this::showGuideDialog);
					} else if ("isAdmin".equals(name)) {
						JSONObject gjson = new JSONObject();
						gjson.put("name", "isAdmin");
						// The admin flag travels under "key" in the reply.
						gjson.put("key", LocalCacheHelper.getInstance().getLoginCache().isAdmin());
						sendToWeb(gjson.toString(), null, callBack);
						
						
					} else if ("addNotice".equals(name)) {
						Intent intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("url", ServerConfig.getAddNoticeUrl());
						startActivity(intent);
					} else if ("openHerf".equals(name)) {
						Intent intent = new Intent(this, WebViewActivity.class);
						// optString yields "" when "key" is absent, so this command does not throw
						// as getString would.
						intent.putExtra("url", jsonObj.optString("key"));
						startActivity(intent);
					} else if ("config".equals(name)) {
						sendToWeb(buildConfigJson(), null, callBack);
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getWebUrl() {
		if (ServerConfig.isOverseasEnv()) {
			return "http://" + ServerConfig.getLoginHost() + ":" + ServerConfig.getPortNumber() + "/" + ServerConfig.getImoAppHost();
		} else {
			if (ServerConfig.isTestServer()) { // 测试服
				return "http://notice.corpchat.example";
			} else { // 正式服
				return "http://" + ServerConfig.getHostName() + ":" + ServerConfig.getPortNumber();
			}
		}
	}

	public static String getFileUrl() {
		if (ServerConfig.isOverseasEnv()) {
			return "http://" + ServerConfig.getLoginHost() + ":" + ServerConfig.getPortNumber() + "/" + ServerConfig.getDataHost();
		} else {
			if (ServerConfig.isTestServer()) { // 测试服
				return "http://notice.corpchat.example";
			} else { // 正式服
				return "http://updata.corpchat.example:5186";
			}
		}
	}
	
	/**
	 * The formal environment is checked first, then the test server; any other environment uses
	 * the login host.
	 */
	public static String getServerIp() {
		if (ServerConfig.isFormalEnv()) {
			return "app.corpchat.example:8000";
		} else if (ServerConfig.isTestServer()) {
			return "notice.corpchat.example";
		}
		return ServerConfig.getLoginHost();
	}


	/**
	 * 返回配置json
	 */
	private String buildConfigJson() {
		String json = "";

		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("name", "config");
			jsonObj.put("env", ServerConfig.getEnvName());
			jsonObj.put("ip", getServerIp());
			jsonObj.put("port", ServerConfig.getPortNumber());
			if (ServerConfig.isOverseasEnv()) {
				jsonObj.put("weburlpostfix", ServerConfig.getImoAppHost());
				jsonObj.put("fileurlpostfix", ServerConfig.getDataHost());
			}
			jsonObj.put("weburlroot", getWebUrl());
			jsonObj.put("fileurlroot", getFileUrl());

			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	
	/**
	 * Called from installViews on first launch and from the "openCourse" command; the button only
	 * dismisses the dialog.
	 */
	public void showGuideDialog() {
		final WebGuideDialog dialog = new WebGuideDialog(mContext);
		dialog.setTitleText(getResources().getString(R.string.dialog_workbench_title));
		dialog.setTips(getResources().getString(R.string.dialog_workbench_tip1),
				getResources().getString(R.string.dialog_workbench_tip2),
				getResources().getString(R.string.dialog_workbench_tip3));
		dialog.setImageResource(R.drawable.gonggao);
		dialog.adjustTipLayout();
		dialog.setExperienceClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * The nested "content" object carries the ids, the token from the launching intent and the
	 * stored login name. The request key is echoed under "Key", and "" is returned if building
	 * fails.
	 */
	private String buildUserInfoJson(String key) {
		String json = "";

		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject contentObj = new JSONObject();

			contentObj.put("cid", NetworkConstants.cid);
			contentObj.put("uid", NetworkConstants.uid);
			contentObj.put("token", token);
			contentObj.put("useraccount", getLoginName());
			jsonObj.put("content", contentObj);

			jsonObj.put("name", "getUserInfo");

			jsonObj.put("Key", key);

			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}


	/**
	 * Hands the URL to whatever app handles ACTION_VIEW, outside this WebView.
	 */
	private void openExternalUrl(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	private void initWebView() {

		workbenchFreshLayout = (FrameLayout) findViewById(R.id.fl_workbench_fresh1);
		webView = (WebView) findViewById(R.id.wv_newapp);
		// JavaScript must be on for the page to reach the "imo" interface registered below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.addJavascriptInterface(this, "imo");
		GrowingIO.trackWebView(webView, null);
		
		
		Intent intent = getIntent();
		// The token is kept for later getUserInfo replies, and appName is kept only as a field.
		String mobileurl = intent.getStringExtra("mobUrl");
		this.appName = intent.getStringExtra("appName");
		this.token = intent.getStringExtra("token");
		
		
		if (!DebugConfig.debugEnabled) {
			if (TextUtils.isEmpty(mobileurl)) {
				webView.loadUrl(defaultUrl);

			} else {
				if (mobileurl.startsWith("https://")) {
					// remote loading url, over https only: the page gets the user's token through the bridge
					Log.e("load remote app ", "with url: " + mobileurl);
					webView.loadUrl(mobileurl);
				} else if (mobileurl.indexOf("file:///android_asset") != -1) {
					// local loading url
					Log.e("load local app", "with url: " + mobileurl);
					webView.loadUrl(mobileurl);
				} else {
					Log.e("load local app", "without url protocol: " + mobileurl);
					webView.loadUrl(defaultUrl);
				}
			}
		} 
		else {
			webView.loadUrl("http://wp.corpchat.example/mobile/web-app/notice/list.html");
		}

	}

	private String getLoginName() {
		// Reads the stored login name, with an empty string as the default.
		return (String) PrefsUtil.getPref(LocalCache.cacheFileName, new String[] { "login_name", new String() });
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// WebView.onPause is called through reflection, and any failure is printed and
			// ignored; onResume below does the same.
			WebView.class.getMethod("onPause").invoke(webView);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		AppLog.logError("OpennewappActivity", "onResume() start " + System.currentTimeMillis());
		super.onResume();
		try {
			WebView.class.getMethod("onResume").invoke(webView);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		AppLog.logError("OpennewappActivity", "onResume() end " + System.currentTimeMillis());

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the page clears the "notice" unread count.
		IMOApp.getInstance().getWorkBenchManager().clearUnread("notice");
		if (this.timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		if (webView != null) {
			// Child views are removed before destroy, and the field is nulled so later handler
			// messages find no WebView.
			webView.removeAllViews();
			webView.destroy();
		}
		webView = null;
	}
}
