/*
 * Retries the description page's web content. When the network is connected, it hides the owner's
 * no-network layout, clears the WebView history and reloads it.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.receiver.ConnectionChangeReceiver;

/**
 * 重新加载
 */
class CharacterDescRetryListener implements View.OnClickListener {
    final CharacterDescActivity owner;

    CharacterDescRetryListener(CharacterDescActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Clicks while offline do nothing, so the no-network layout stays visible.
        if (ConnectionChangeReceiver.isNetworkConnected(owner.mContext)) {
            owner.checkNetLayout.setVisibility(View.GONE);
            owner.webView.clearHistory();
            owner.webView.reload();
        }
    }

}
