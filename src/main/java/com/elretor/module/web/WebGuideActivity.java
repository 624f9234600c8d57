/*
 * Shows the webUrl extra in a ProgressWebView with JavaScript on and a WebBridge exposed to pages
 * as imo. installViews builds the views and bridge and starts loading. registerEvents then
 * attaches the page client, back and share buttons and the bridge's close callback. So
 * installViews must run first, since webView and jsBridge are assigned there. The back key walks
 * web history before closing, and dispose destroys the web view.
 */
package com.elretor.module.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.webbridge.WebBridge;
import com.elretor.view.LoadFailView;
import com.elretor.view.ProgressWebView;

public class WebGuideActivity extends AbsBaseActivity {
	String url=null;
	ProgressWebView webView;
	private WebBridge jsBridge;
	LoadFailView loadFailView;
	
	private String title = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_acount_helper);
		loadIntentExtras();
		mTitleBar.setTitleTexts("", title);
		// The share button is shown only while feature 2 is off, though its icon, size and
		// listener are set either way.
		if(!FeatureFlags.isFeature2Enabled()){
			mTitleBar.showRightBtn();
		}
		mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
		mTitleBar.setRightBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_height),
				getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_width));
		webView = (ProgressWebView) findViewById(R.id.wv_helper);
		// The bridge posts to this activity's UI handler and is created here so registerEvents can
		// attach its close listener.
		jsBridge = new WebBridge(getMyUIHandler());
		loadFailView = (LoadFailView) findViewById(R.id.view_fail);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(jsBridge, "imo");
		WebSettings settings = webView.getSettings();
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		settings.setDisplayZoomControls(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		loadFailView.setReloadOnClickListener(new GuideReloadClickListener(this));

	}
 

	private void loadIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("webUrl");
		title = intent.getStringExtra("title");
	}

	@Override
	protected void registerEvents() {
		webView.setWebViewClient(new GuideWebViewClient(this));
		mTitleBar.setLeftBtnListener(new GuideBackClickListener(this));
		mTitleBar.setRightBtnListener(new GuideShareClickListener(this));
		jsBridge.setCloseWinListener(new GuideCloseListener(this));
	}
 
	public void onSuccess(String flag, String url) {

	}

	public void onError(String type, String message, String url) {

	}

	public void onProgress(String flag, String millis, String index) {

	}

	public void onUploadProgress(String flag, String millis, String fileId, String index) {

	}

	public void onRecordFinished(String flag, String url, String type, String width) {

	}

	public void onUploadFinished(String flag, String fileId, String localId, String size, String url) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through web history. On the first page it calls finish and still passes
		// the key on to the base handler.
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				if(webView.canGoBack()){
					webView.goBack();
					return true;
				}
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void dispose() {
		super.dispose();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
