/*
 * WebView client that hides the dialog activity's progress bar once a page finishes loading, then
 * lets the base client do its own handling.
 */
package com.elretor.module.attendance;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogWebViewClient extends WebViewClient{
	final DialogWebActivity activity;
	DialogWebViewClient(DialogWebActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPageFinished(WebView view, String url){
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
}
