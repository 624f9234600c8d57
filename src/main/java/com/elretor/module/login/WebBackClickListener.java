/*
 * Back button for the account-help web page. It steps back in the WebView's history while there is
 * any, and closes AccountHelperActivity once no history is left.
 */
package com.elretor.module.login;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {

	final AccountHelperActivity activity;


	WebBackClickListener(final AccountHelperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		}    else {
			activity.finish();
		}
	}

}
