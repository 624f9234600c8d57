/*
 * Shows the URL from the intent in an X5 web view that is built only after the X5 core is ready.
 * installViews reads the extras and sets up the title bar, share button and reload handling.
 * registerEvents either starts QbSdk.preInit or posts handler message 1 directly. When message 1
 * reaches MyHandleMsg, initWebView creates, configures and loads the web view. The back key and
 * left button both go through the finish override, which walks back through web history before
 * closing.
 */
package com.elretor.module.web;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.view.LoadFailView;
import com.elretor.view.LoadingView;
import com.elretor.view.tbsX5WebView.X5WebView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import android.webkit.WebSettings;

public class WebContentActivity extends AbsBaseActivity {
	private String url;
	String title = null;
	private FrameLayout rootView;
	/**
	 * Created lazily by initWebView and null until the core is ready, so every use outside
	 * initWebView checks for null first.
	 */
	X5WebView webView;
	LoadFailView loadFailView;
	private LoadingView loadingView;
	/**
	 * Set at the end of installViews and read by PreInitListener to time core initialization.
	 */
	long startTime;

	@Override
	protected void installViews() {
		setContentView(R.layout.activity_webcontent);
		// Must run before the title bar text is set, because it fills title.
		loadIntentExtras();
		mTitleBar.setTitleTexts("", title);
		loadFailView = (LoadFailView) findViewById(R.id.view_fail);
		loadingView = (LoadingView) findViewById(R.id.view_loading);
		rootView = (FrameLayout) findViewById(R.id.root_view);
		mTitleBar.showRightBtn();

		mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
		mTitleBar.setRightBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_height),
				getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_width));
		mTitleBar.setRightBtnListener(new ShareClickListener(this));
		loadFailView.setReloadOnClickListener(new ReloadClickListener(this));
		startTime = System.currentTimeMillis();
	}

	/**
	 * Before the web view exists this falls back to the intent URL, so sharing still works while
	 * the core is loading.
	 */
	final String getCurrentUrl() {
		if (webView != null) {
			return webView.getUrl();
		}
		return url;
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new FinishClickListener(this));
		// The web view is built only after this wait, once message 1 reaches MyHandleMsg.
		initX5Core();
	}

	private QbSdk.PreInitCallback preInitListener = new PreInitListener(this);

	private void initX5Core() {
		// If the core is already up, message 1 is posted at once; otherwise PreInitListener posts
		// it when view initialization finishes.
		if (!QbSdk.isTbsCoreInited()) {
			QbSdk.preInit(this, preInitListener);// 设置X5初始化完成的回调接口
		} else {
			getMyUIHandler().sendEmptyMessageDelayed(1, 0);
		}
	}

	private void initWebView() {
		// The null check stops a repeated message 1 from adding a second web view to rootView.
		if (webView == null) {
			loadingView.setVisibility(View.GONE);
			webView = new X5WebView(this);
			rootView.addView(webView);
			webView.setWebViewClient(new ContentWebViewClient(this));
			webView.setDownloadListener(new DownloadStartListener(this));

			WebSettings webSetting = webView.getSettings();
			webSetting.setAllowFileAccess(true);
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSetting.setSupportZoom(true);
			webSetting.setBuiltInZoomControls(true);
			webSetting.setUseWideViewPort(true);
			webSetting.setSupportMultipleWindows(false);
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setAppCacheEnabled(true);
			webSetting.setDatabaseEnabled(true);
			webSetting.setDomStorageEnabled(true);
			webSetting.setJavaScriptEnabled(true);
			webSetting.setGeolocationEnabled(true);
			// Long.MAX_VALUE leaves the app cache with no practical size limit.
			webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
			// Mode 0 is MODE_PRIVATE, so cache, database and geolocation data live in this app's
			// private directories.
			webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
			webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
			webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
			webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
			webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			// 同步一下cookies
			long synStart = System.currentTimeMillis();
			CookieSyncManager.createInstance(WebContentActivity.this);
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(url);
		}
	}

	public void onSuccess(String type, String data) {

	}

	public void onError(String type, String errorCode, String msg) {

	}

	public void onProgress(String time, String currentTime, String totalTime) {

	}

	public void onUploadProgress(String localId, String size, String speed, String percent) {

	}

	public void onRecordFinished(String filePath, String size, String length, String format) {

	}

	public void onUploadFinished(String serverId, String localId, String size, String duration, String path) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		switch (msg.what) {
		case 1:// 初始化 WebView
			initWebView();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The web view is torn down after the base cleanup; it is still null if the core never
		// finished initializing.
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public void finish() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.finish();
		}
	}

}
