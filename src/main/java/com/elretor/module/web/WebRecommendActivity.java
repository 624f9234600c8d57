/*
 * Shows the webUrl extra in a ProgressWebView whose pages call back through a WebBridge named imo.
 * registerEvents wires six bridge callbacks, covering close, share, header hide, customer service,
 * copy and user info. It also wires the page client and the back button, and relies on
 * installViews having assigned webView and jsBridge. Share requests pass through parseCards, which
 * overlays the page's JSON onto the default share list. The back key walks web history before
 * closing, and dispose destroys the web view.
 */
package com.elretor.module.web;
import com.elretor.common.webbridge.UserInfoCallback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.share.ShareInfo;
import com.elretor.common.webbridge.WebBridge;
import com.elretor.module.shared.ShareItemFactory;
import com.elretor.orgtree.KeyValue;
import com.elretor.orgtree.RecommendCard;
import com.elretor.view.LoadFailView;
import com.elretor.view.ProgressWebView;

import java.util.ArrayList;

import org.json.JSONObject;

/**推荐Webview
 */
public class WebRecommendActivity extends AbsBaseActivity {
	private String url=null;
	private String title = null;
	ProgressWebView webView;
	WebBridge jsBridge;
	LoadFailView loadFailView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_acount_helper);
		loadIntentExtras();
		// Created before the views because registerEvents attaches all its listeners to this
		// instance.
		jsBridge = new WebBridge(getMyUIHandler());
		mTitleBar.setTitleTexts("", title);
		// Starts visible; the page can hide it through the bridge, and a load error shows it
		// again.
		mTitleBar.setVisibility(View.VISIBLE);
		webView = (ProgressWebView) findViewById(R.id.wv_helper);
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
		loadFailView.setReloadOnClickListener(new RecommendReloadClickListener(this));

	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("webUrl");
		title = intent.getStringExtra("title");
	}

	@Override
	protected void registerEvents() {
		webView.setWebViewClient(new RecommendWebViewClient(this));
		mTitleBar.setLeftBtnListener(new RecommendBackClickListener(this));
		jsBridge.setCloseWinListener(new RecommendCloseListener(this));
		jsBridge.setShareListener(new RecommendShareListener(this));
		jsBridge.setHeaderCloseListener(new RecommendTitleBarHideListener(this));
		jsBridge.setServiceNoListener(new RecommendFeedListener(this));
		jsBridge.setCopyListener(new CopyCodeCallback(this));
		jsBridge.setUserInfoListener(new GetUserInfoCallback(this));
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

	/**
	 * Overlays the page's share JSON, with optional objects sms, ge and weibo, onto the default
	 * share list. For example, {"sms":{"cardStr":"hi"}} changes only the content of type-1
	 * RecommendCard items to hi, and every other item keeps its default.
	 */
	final ArrayList parseCards(String data) {
		String sms = null;
		String ge = null;
		String weibo = null;
		String title = null;
		String targetUrl = null;
		try {
			// Null or empty input returns the default list unchanged.
			if(TextUtils.isEmpty(data)) {
				return ShareItemFactory.createDefaultShareList();
			}
			JSONObject object = new JSONObject(data);
			// Every card is optional. A missing card leaves its fields null, and optString returns
			// an empty string for a missing field, so in both cases the default value is kept.
			JSONObject smsCard = object.optJSONObject("sms");
			JSONObject geCard = object.optJSONObject("ge");
			JSONObject weiboCard = object.optJSONObject("weibo");
			if(smsCard!=null){
				sms = smsCard.optString("cardStr");
			}
			if(weiboCard!=null){
				weibo = weiboCard.optString("cardStr");
			}
			if(geCard!=null){
				title = geCard.optString("title");
				ge = geCard.optString("cardStr");
				targetUrl = geCard.optString("linkUrl");
			}

		}catch (Exception e){
			e.printStackTrace();
			return ShareItemFactory.createDefaultShareList();
		}
		ArrayList list = ShareItemFactory.createDefaultShareList();
		for(KeyValue item : (ArrayList<KeyValue>)list) {
			// Key-0 entries must hold ShareInfo and key-2 entries must hold RecommendCard, or the
			// casts throw.
			if(item.getKey()==0) {
				ShareInfo sio = (ShareInfo)item.getValue();
				// Type 5 takes only the weibo card's text. Every other key-0 item takes the title,
				// text and link from the ge card, each only when non-empty.
				if(sio.getType() == 5) {
					if(!TextUtils.isEmpty(weibo)) {
						sio.setShareContent(weibo);
					}
				}else{
					if(!TextUtils.isEmpty(title)){
						sio.setTitle(title);
					}
					if(!TextUtils.isEmpty(ge)){
						sio.setShareContent(ge);
					}

					if(!TextUtils.isEmpty(targetUrl)){
						sio.setTargetUrl(targetUrl);
					}
				}
			}else if(item.getKey()==2) {
				RecommendCard card = (RecommendCard)item.getValue();
				// Only type-1 cards take the sms text; other card types keep their defaults.
				if(card.getType()==1) {
					if(!TextUtils.isEmpty(sms)) {
						card.setContent(sms);
					}
				}
			}
		}
		return list;
	}

	@Override
	protected void dispose() {
		// Destroys the web view after the base cleanup.
		super.dispose();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
