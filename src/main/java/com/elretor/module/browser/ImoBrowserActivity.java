/*
 * Shows a web page in a WebView with a title bar, a loading animation and a failure panel.
 * installViews prepares the views and settings and shows only the loading panel. registerEvents
 * wires the title bar buttons, the WebView clients and the download listener. onPostResume reads
 * the url extra from the current intent and loads it only when it differs from the address already
 * held. onPageFinished swaps the loading panel for the page, while onReceivedError posts message 1
 * so MyHandleMsg shows the failure panel. onClick handles the reload button and the popup rows by
 * view id.
 */
package com.elretor.module.browser;

import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdSendUrlToFriend;
import com.elretor.module.shared.ShareDialogManager;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImoBrowserActivity extends AbsBaseActivity {
	private static final String TAG = "ImoBrowserActivity";

	private LinearLayout llLoading;
	private LinearLayout llLoadFail;
	private ImageView ivLoading;
	private WebView wvBrowser;

	/**
	 * url is the address from the launching intent, and copy, share, send and open-in-browser all
	 * use it. childUrl is set only when shouldOverrideUrlLoading loads a link itself.
	 */
	private String url;
	private String childUrl;
	
	private WebSettings webSettings;
	
	/**
	 * Built on the first right-button tap and reused; the other actions check it for null before
	 * dismissing it.
	 */
	private PopupWindow pwMore;
	
	private ShareDialogManager sdm;

	@Override
	protected void installViews() {
		setContentView(R.layout.imo_browser);
		
		mTitleBar.initDefaultTitleBar("", "IMO班聊", "");
		mTitleBar.setLeftRes(R.drawable.imo_browser_close);
		mTitleBar.setLeftBtnWidthLayoutParamsWrapContent();
		mTitleBar.setLeftBtnLeftMargin(Functions.dp2px(8));
		
		mTitleBar.setRightRes(R.drawable.group_setting_selector);
		mTitleBar.setRightBtnLayoutParams(
				getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_recent),
				getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_width_recent));
		
		wvBrowser = (WebView) findViewById(R.id.wv_browser);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		llLoadFail = (LinearLayout) findViewById(R.id.ll_load_fail);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		
		webSettings = wvBrowser.getSettings();
		// Content and file URIs may load, but scripts in a file page may not read other files or
		// reach any other origin.
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setJavaScriptEnabled(true);// 支持JavaScript
		webSettings.setDisplayZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		wvBrowser.setVisibility(View.GONE);
		llLoadFail.setVisibility(View.GONE);
		// Until a page finishes, only the loading panel shows. The ImageView's drawable must be an
		// AnimationDrawable for the cast that starts it.
		llLoading.setVisibility(View.VISIBLE);
		((AnimationDrawable) (ivLoading.getDrawable())).start();
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setRightBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pwMore == null) {
					initMoreWindow();
				}
				IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.browser_enter_more_on_the_upside_click));
				switchMore(v);
			}
		});
		wvBrowser.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				String msg = consoleMessage.message();
				if (msg != null) {
					LogFactory.d(TAG, "onConsoleMessage(" + msg + ")");
				}
				return super.onConsoleMessage(consoleMessage);
			}
			
			@Override
			public boolean onShowFileChooser(
					WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
				return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onPermissionRequest(PermissionRequest request) {
				super.onPermissionRequest(request);
			}
		});
		wvBrowser.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Pattern p = Pattern.compile("^(\\w+://)");
				Matcher m = p.matcher(url);
				if (m.find()) {	// 匹配scheme
					p = Pattern.compile("^(http://)|^(https://)|^(file://)");
					m = p.matcher(url);
					if (m.find()) {	// http, https, file
						if (isFileUrl(url) && !isFileUrl(view.getUrl())) {
							LogFactory.v(TAG, url);
						} else {
							wvBrowser.loadUrl(url);
							childUrl = url;
						}
					} else {		// 其他
						LogFactory.v(TAG, url);
					}
				} else {			// 无scheme
					wvBrowser.loadUrl(url);
					childUrl = url;
				}
				
				return true;
			}
			
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			// A missing title or the literal text null becomes an empty title. The failure panel
			// is hidden here too; only message 1 from onReceivedError shows it.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String title = view.getTitle();
				if (title == null || "null".equalsIgnoreCase(title)) {
					title = "";
				}
				mTitleBar.setCenterText(title + "");
				llLoading.setVisibility(View.GONE);
				llLoadFail.setVisibility(View.GONE);
				wvBrowser.setVisibility(View.VISIBLE);
			}
			
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogFactory.e(TAG, "onReceivedError(" + errorCode + ", " + description + ", " + failingUrl + ")");
				// Message 1 is the only case MyHandleMsg acts on: it hides the page and the
				// loading panel and shows the failure panel.
				getMyUIHandler().sendEmptyMessageDelayed(1, 500);
			}

			public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
				super.onReceivedLoginRequest(view, realm, account, args);
			}
			
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
		wvBrowser.setDownloadListener(new DownloadListener() {
			// The download URL is handed to any app that can view it; when no app can, the failure
			// is only logged.
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				LogFactory.d(TAG, "onDownloadStart(" + url + ", " + userAgent + ", " + contentDisposition + ", " + mimetype + ", " + contentLength + ")");
				Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		        try {
		            startActivity(intent);
		        } catch (ActivityNotFoundException e) {
		            LogFactory.d(TAG, "No activity to view download: " + url);
		        }
			}
		});

	}
	
	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		
		switch (msg.what) {
		case 1:
			wvBrowser.setVisibility(View.GONE);
			llLoading.setVisibility(View.GONE);
			llLoadFail.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	private static boolean isFileUrl(String u) {
		return u != null && u.regionMatches(true, 0, "file://", 0, 7);
	}
	
	/**
	 * Toggles the popup and needs pwMore to exist. x puts the popup's right edge 4 dp past the
	 * button's right edge, and y puts its top 12 dp below the button. For example, with a 480 px
	 * popup, dp2px(4) of 12 px and a 40 px button at x 1000, x is 1000 - 480 + 40 + 12 = 572.
	 */
	private void switchMore(View v) {
		if (pwMore.isShowing()) {
			pwMore.dismiss();
		} else {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			
			pwMore.showAtLocation(mTitleBar, Gravity.NO_GRAVITY,
					location[0] - pwMore.getWidth() + v.getWidth() + Functions.dp2px(4), 
					location[1] + v.getHeight() + Functions.dp2px(12));
		}
	}

	/**
	 * The popup is 160 by 200 dp, focusable and outside-touchable. A background drawable is set
	 * alongside outside-touchable so taps outside can dismiss it.
	 */
	private void initMoreWindow() {
		View contentView = View.inflate(this, R.layout.imo_browser_more_opera, null);
		pwMore = new PopupWindow(contentView, 
								Functions.dp2px(160), 
								Functions.dp2px(200));
		pwMore.setBackgroundDrawable(new ColorDrawable(0));
		pwMore.setFocusable(true);
		pwMore.setOutsideTouchable(true);
		
		
	}
	
	/**
	 * Click handler for the popup rows and the reload button. Reload uses childUrl, the last link
	 * followed inside the page, or the start address when no link has been followed.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:	// 重新加载
			wvBrowser.loadUrl(childUrl != null ? childUrl : url);
			break;
		case R.id.tr_send_to_friends:	// 发送给朋友
			sendToFriends();
			break;
		case R.id.tr_copy_links:	//复制链接
			copyLinks();
			break;
		case R.id.tr_open_in_browser:	// 在浏览器中打开
			openInBrowser();
			break;
		case R.id.tr_share:	// 分享
			share();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the launching url, not childUrl, so the starting address is sent even after in-page
	 * navigation. The picker opens for a single selection, with groups searchable and bots hidden;
	 * SecEntryMask is 7 for public builds and 4 otherwise.
	 */
	private void sendToFriends() {
		IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.browser_enter_more_on_the_upside_send_to_colleague_click));
		if (pwMore != null && pwMore.isShowing()) {
			pwMore.dismiss();
		}
		
		Intent intent = new Intent(this, SelectRecentlyContactActivity.class);

		CmdSendUrlToFriend cmd = new CmdSendUrlToFriend(url);
		
		intent.putExtra("title", "发送到");
		intent.putExtra("showSelfAsMyComputer", true);
		intent.putExtra("multiSelect", false);
		if(VersionHelper.isPublic())
	        intent.putExtra("SecEntryMask", 7);
	      else
	        intent.putExtra("SecEntryMask", 4);
		intent.putExtra("listItemWithCheckBox", false);
		intent.putExtra("cmd", cmd);
		intent.putExtra("nonCatTitle", "最近联系人");
		// 选人界面支持显示群信息
		Bundle bundle = new Bundle();
		bundle.putInt("intentType", 0); // 0 表示要选择一个联系人 1群
		intent.putExtra("showBotList", false);
		intent.putExtra("searchGroup", true);
		intent.putExtras(bundle);  //传值给Activity
		startActivity(intent);
	}

	private void copyLinks() {
		IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.browser_enter_more_on_the_upside_copy_the_link_click));
		
		if (pwMore != null && pwMore.isShowing()) {
			pwMore.dismiss();
		}
		
		// Copies the launching url. An empty url is copied as a single space, and a null url
		// copies nothing and shows no toast.
		if (url != null) {
			ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("", (url.length() == 0 ? (" ") : (url)));
			clip.setPrimaryClip(clipData);
			ToastUtil.aTimeShow(this, "已复制到剪贴板");
		}
	}

	private void openInBrowser() {
		IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.browser_enter_more_on_the_upside_open_in_safari_click));
		if (pwMore != null && pwMore.isShowing()) {
			pwMore.dismiss();
		}
		
		// Hands the launching url to an app that handles ACTION_VIEW.
		Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(intent);
	}

	private void share() {
		if (pwMore != null && pwMore.isShowing()) {
			pwMore.dismiss();
		}
		
		// One ShareDialogManager is created and reused. It receives url, the page's current title
		// and empty strings for the last two arguments.
		if (sdm == null) {
			sdm = new ShareDialogManager(this);
		}
		sdm.shareUrlCard(url, wvBrowser.getTitle(), "", "");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onPostResume read the new url extra when this activity
		// is reused.
		setIntent(intent);
	}

	protected void onResume() {
		super.onResume();
	}
	
	protected void onPostResume() {
		super.onPostResume();
		Intent intent = getIntent();
		String tmp = intent.getStringExtra("url");
		// Loads only when the extra exists and differs from url, so resuming after a pause does
		// not reload but a new address does. A null title extra becomes the text null through +
		// "".
		if (tmp != null && !tmp.equals(url)) {
			url = tmp;
			mTitleBar.setCenterText(intent.getStringExtra("title") + "");
			wvBrowser.loadUrl(url);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (pwMore != null && pwMore.isShowing()) {
			pwMore.dismiss();
		}
	}
	
	public void onBackPressed() {
		// Back steps through the WebView history first and closes the activity only when there is
		// none.
		if (wvBrowser.canGoBack()) {
			wvBrowser.goBack();
		} else {
			finish();
		}
	}
	
	protected void dispose() {
		super.dispose();
		// Removes the child views and destroys the WebView, then clears the field, so a second
		// call leaves the WebView alone.
		if (wvBrowser != null) {
			wvBrowser.destroyDrawingCache();
			wvBrowser.removeAllViews();
			wvBrowser.destroy();
			wvBrowser = null;
			System.gc();
		}
	}

}
