package com.elretor.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressWebHandler extends Handler {

    final ProgressWebView webView;

    ProgressWebHandler(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message message) {
        // Only what == 1 is handled, and it hides the progress bar. Other codes are ignored.
        switch(message.what) {
        default:
            return;

        case 1:
            webView.progressBar.setVisibility(View.GONE);
            break;
        }
    }
}
