/*
 * Displays the company-profile completion reward page in a WebView, loading the URL from
 * ServerConfig with JavaScript on and wide-viewport overview mode so the page fits the screen
 * width; GrowingIO is attached before loading, and the title bar's back button gets its own
 * listener.
 */
package com.elretor.module.config;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.util.ServerConfig;

public class CorpInfoIndustryActivity extends AbsBaseActivity {
	private WebView prizeView;


	@Override
	protected void installViews() {
		setContentView(R.layout.activity_corp_industry_prize);
		mTitleBar.showLeftAndTitle("","资料完善奖励");
		
		prizeView = (WebView) findViewById(R.id.wv_prize);
		WebSettings webSettings = prizeView.getSettings();
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setUseWideViewPort (true);
		webSettings.setJavaScriptEnabled (true);
		String url = ServerConfig.getPrizeUrl();
		GrowingIO.trackWebView(prizeView, null);
		prizeView.loadUrl(url);
	}


	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new CorpInfoIndustryBackListener(this));
	}
}
