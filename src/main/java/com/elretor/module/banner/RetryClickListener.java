/*
 * Retry handler for the banner screen's no-network layout. Once a connection is back, it hides the
 * error layout, clears the web view's history and runs FetchBannerTask again; while offline a
 * click does nothing.
 */
package com.elretor.module.banner;

import android.view.View;

import com.elretor.receiver.ConnectionChangeReceiver;

class RetryClickListener implements View.OnClickListener{
    final BannerDetailActivity activity;

    RetryClickListener(BannerDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
            if (ConnectionChangeReceiver.isConnected(activity.mContext)) {
                activity.netErrorLayout.setVisibility(View.GONE);
                activity.webView.clearHistory();
                new Thread(activity.new FetchBannerTask()).start();
            }
    }

}
