/*
 * Shows a web app page, whose address comes from the intent's "ssourl" extra, in a WebView under a
 * title bar with back and refresh buttons. The WebView client keeps every navigation inside the
 * view. While a page loads, a loading layout is shown and the WebView is hidden. Each page start
 * begins a new timeout timer, which page finish, page error and onDestroy cancel. A load error
 * sets hasError and posts message 0 to the handler. While hasError is set, the back key and the
 * left button close the activity instead of stepping back through the page history.
 */
package com.elretor.module.workbench;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.growingio.android.sdk.collection.GrowingIO;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;

import java.util.Timer;

public class AppActivity extends AbsBaseActivity implements View.OnClickListener {

	/**
	 * Opens a workbench web app; the intent carries "appname" (title) and "ssourl" (the page).
	 */
	public static void launch(Context context, Intent intent) {
		intent.setClass(context, AppActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	WebView webView = null;
	FrameLayout workBenchLayout = null;
	private FrameLayout loadFailLayout = null;
	private Button netErrorButton;

	/**
	 * onReceivedError posts an empty message with what = 0 to this handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new HideViewHandler(this);
	Timer timer;
	/**
	 * Overwritten at each page start: 30000 ms when IMOApp.debugFlag is set, otherwise 15000 ms.
	 */
	private long timeoutMillis = 15000;
	/**
	 * Set by onReceivedError and cleared by the next onPageStarted.
	 */
	private boolean hasError = false;

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void installViews() {

		setContentView(R.layout.app_activity);
		final Intent it = getIntent();
		// Left title empty, middle title is the app name from the "appname" extra, and the right
		// button shows the refresh text.
		mTitleBar.setTitles("", it.getStringExtra("appname"), resources.getString(R.string.refresh));
		mTitleBar.setLeftBtnListener(this);
		mTitleBar.setRightBtnListener(this);
		workBenchLayout = (FrameLayout) findViewById(R.id.fl_work_bench);
		loadFailLayout = (FrameLayout) findViewById(R.id.fl_work_bench_loading_fail);
		webView = (WebView) findViewById(R.id.web_view);
		netErrorButton = (Button) findViewById(R.id.btn_net_error);
		netErrorButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		GrowingIO.trackWebView(webView, null);
		AppLog.logDebug("workbenchTimeout", it.getStringExtra("ssourl"));
		webView.loadUrl(it.getStringExtra("ssourl"));
		webView.setWebViewClient(new AppWebViewClient());
	}

	@Override
	protected void registerEvents() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;

		// Back is handled here only when the page has history. Without history it falls through to
		// the default behaviour.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (hasError) {
				finish();
			} else {
				webView.goBack();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left:
			if (hasError) {
				finish();
				return;
			}
			// With no error, the left button steps back one page when it can and otherwise closes
			// the screen.
			if (webView.canGoBack()) {
				webView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.btn_right:
			reloadPage();
			break;

		default:

			break;
		}

	}

	//重新加载页面
	private void reloadPage() {

		// Refresh first steps back one entry if there is history, then blanks the drawn content
		// before reloading.
		if (webView.canGoBack()) {
			webView.goBack();
		}
		webView.clearView();
		webView.reload();

	}

	class AppWebViewClient extends WebViewClient {
		final AppActivity activity = AppActivity.this;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, java.lang.String url) {
			// Loading the URL in the same view and returning true keeps every link inside this
			// WebView rather than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, java.lang.String url,
								  Bitmap favicon) {
			AppLog.logDebug("workbenchTimeout", "onPageStarted...........");
			super.onPageStarted(view, url, favicon);
			// The loading layout covers the screen until onPageFinished swaps the visibility back.
			workBenchLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			hasError = false;
			// The previous timer is dropped so that only one timeout is pending per load.
			if (null != timer) {
				timer.cancel();
				timer.purge();
			}
			timer = new Timer();
			TimeoutTask task = new TimeoutTask(this);
			if (IMOApp.debugFlag) {
				timeoutMillis = 30000;
			} else {
				timeoutMillis = 15000;
			}
			// Period 1 means the task first runs after timeoutMillis and then repeats every
			// millisecond until the timer is cancelled.
			timer.schedule(task, timeoutMillis, 1);
		}

		@Override
		public void onPageFinished(WebView view, java.lang.String url) {
			super.onPageFinished(view, url);
			workBenchLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			if(IMOApp.debugFlag){
				mTitleBar.showDebugInfo();
			}
			// The timer is cancelled but not nulled here; the next onPageStarted replaces it.
			if (null != timer) {
				timer.cancel();
				timer.purge();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// Stop the load and blank the view before flagging the error, so the failed page is
			// not left on screen.
			view.stopLoading();
			view.clearView();
			hasError = true;
			if (null != timer) {
				timer.cancel();
				timer.purge();
			}
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Nulling the timer after cancelling stops any later callback from touching it.
		if (null != timer) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

}
