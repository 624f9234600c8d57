/*
 * Shows a web page whose address comes with the intent and, alongside it, gathers what is needed
 * to share that page. installViews loads the address in a JavaScript-enabled WebView and starts
 * FetchBannerTask, which parses the same page's meta tags on a worker thread into the share title,
 * description and image path. The share image is read from a local file named by the MD5 of its
 * source address. When that file is absent, the image is downloaded and delivered to
 * receiveBannerShareImg through CallbackRegistry. Both paths send message 1, and MyHandleMsg shows
 * the share button only once a bitmap is held.
 */
package com.elretor.module.banner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.Md5Util;

import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class BannerDetailActivity extends AbsBaseActivity {

	/**
	 * Held per instance; each opened activity sets it from its own intent.
	 */
	private String pageTitle;
	private Button finishButton;
	private Button shareButton;
	private TextView titleView;
	/**
	 * Share title, description and local image path, written by FetchBannerTask on its worker
	 * thread; they are null until it has run, and ShareClickListener reads them as they are.
	 */
	String bannerTitle;
	String bannerDesc;
	String bannerImageUrl;
	String detailUrl;
	private FrameLayout refreshLayout;
	private Bitmap bannerBitmap;
	LinearLayout netErrorLayout;
	WebView webView;
	/** The page's web view while the screen is open; the share sheet's refresh reloads it. */
	public static WebView bannerWeb;

	@Override
	protected void installViews() {
		setContentView(R.layout.activity_banner_detail);
		finishButton = (Button) findViewById(R.id.btn_banner_detail_finish);
		shareButton = (Button) findViewById(R.id.banner_detail_bt_share);
		titleView = (TextView) findViewById(R.id.banner_detail_title);
		refreshLayout = (FrameLayout) findViewById(R.id.fl_banner_detail_fresh);
		netErrorLayout = (LinearLayout) findViewById(R.id.check_net);
		Intent intent = getIntent();
		detailUrl = intent.getStringExtra("imageDetailUrl");
		pageTitle = intent.getStringExtra("webTitle");
		initWebView();
		// Started after initWebView, so the page load and the meta-tag fetch run at the same time;
		// detailUrl must already be read from the intent at this point.
		new Thread(new FetchBannerTask()).start();
	}

	@Override
	protected void MyHandleMsg(Message message) {
		// Message 1 can arrive from FetchBannerTask and again from receiveBannerShareImg. When the
		// image was not in the cache, the first message changes nothing and the button appears
		// with the second.
		switch (message.what) {
		case 1:
			if (bannerBitmap != null) {
				shareButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void registerEvents() {
		finishButton.setOnClickListener(new FinishClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.fl_banner_detail_container);
		bannerWeb = webView;
		webView.setVisibility(View.VISIBLE);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new BannerWebViewClient(this, webView));
		// With no address in the intent nothing is loaded or tracked, and FetchBannerTask's new
		// URL(null) throws into its catch.
		if (detailUrl != null) {
			GrowingIO.trackWebView(webView, null);
			webView.loadUrl(detailUrl);
		}
	}

	/**
	 * Runs on every page start: it shows refreshLayout while loading, and without a connection it
	 * swaps that for the error layout and attaches a fresh RetryClickListener to the retry button.
	 */
	public void checkNetwork() {
		refreshLayout.setVisibility(View.VISIBLE);
		if (!ConnectionChangeReceiver.isConnected(mContext)) {// 如果没网络，给他一个提示
			refreshLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			Button req_loading = (Button) findViewById(R.id.req_loading);
			req_loading.setOnClickListener(new RetryClickListener(this));
		}
	}

	/**
	 * Bound by name in bindEvents; it reports the refresh click, then reloads the current page in
	 * this screen's web view.
	 */
	public void OnRefreshWeb() {
		CommonConfig.TrackEvent banner_refresh_click = CommonConfig.TrackEvent.banner_refresh_click;
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(banner_refresh_click));
		webView.reload();
	}

	/**
	 * Bound by the name "receiveBannerShareImg" in bindEvents: the share image that
	 * FetchBannerTask started to download has arrived.
	 */
	public void receiveBannerShareImg(Integer type, Bitmap bitmap) {
		bannerBitmap = bitmap;
		getMyUIHandler().obtainMessage(1).sendToTarget();
	}

	class FetchBannerTask implements Runnable {

		@Override
		public void run() {
			try {
				// 从页面的 meta 标签读取分享用的标题、描述和图片
				Document doc = Jsoup.parse(new URL(detailUrl), 5000);
				bannerTitle = doc.select("meta[name=bannerTitle]").attr(
						"content");
				bannerDesc = doc.select("meta[name=bannerDesc]").attr(
						"content");
				String bannerImagePath = doc.select("meta[name=bannerImage]")
						.attr("content");
				// The cache path is keyed by the MD5 of the image's source address, so the same
				// image maps to the same local file each time the screen opens.
				bannerImageUrl = FileStorage.getBannerShareImagePath(Md5Util
						.md5Hex(bannerImagePath));
				bannerBitmap = ImageCompressor
						.loadCompressedBitmap(bannerImageUrl);
				// On a cache miss a download to that path is started; bannerBitmap stays null
				// until receiveBannerShareImg gets the downloaded image.
				if (bannerBitmap == null) {
					IMOApp.getInstance().getMsgMultiFuncManager()
							.downloadImage(bannerImagePath, bannerImageUrl);
				}
				// Sent even while bannerBitmap is still null; MyHandleMsg then leaves the share
				// button as it is.
				Message message = getMyUIHandler()
                        .obtainMessage(1);
                message.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// Both callbacks are found by these method-name strings, so a renamed
		// receiveBannerShareImg or OnRefreshWeb stops receiving calls unless the string changes
		// with it.
		CallbackRegistry.getInstance().intBitmapSignature.bind(this,
				"receiveBannerShareImg");
		CallbackRegistry.getInstance().noArgSignature.bind(this,
				"OnRefreshWeb");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		CallbackRegistry.getInstance().intBitmapSignature
				.unbind(this);
		CallbackRegistry.getInstance().noArgSignature
				.unbind(this);
	}

	protected class BannerWebViewClient extends WebViewClient {

		public BannerWebViewClient(BannerDetailActivity act, WebView web) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link followed inside the page opens in this same view, and returning true
			// marks the load as handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			checkNetwork();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			refreshLayout.setVisibility(View.GONE);
			// The title shows the intent's webTitle, not the page's own title, and is set again
			// after each finished load.
			titleView.setText(pageTitle);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // 证书无效时不加载页面

		}
	}


	@Override
	protected void dispose() {
		// Clears the shared static only while it still holds this screen's view, so an older
		// screen closing leaves a newer screen's view in place.
		if (bannerWeb == webView) {
			bannerWeb = null;
		}
	}
}
