/*
 * Shows a help page for login problems in a WebView and lets that page close the activity.
 * installViews loads the page, reports a click event and exposes this activity to page script, so
 * the page can call goBack to finish it. registerEvents attaches WebPageClient and the title bar's
 * back listener, and the back key walks back through web history before closing.
 */
package com.elretor.module.login;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.view.ProgressWebView;

public class AccountHelperActivity extends AbsBaseActivity {

    ProgressWebView webView;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void installViews() {
        setContentView(R.layout.activity_acount_helper);
        mTitleBar.initTitle("", "登录遇到问题");
        this.webView = (ProgressWebView) findViewById(R.id.wv_helper);
        this.webView.loadUrl("http://app.example:5186/personal/loginQuiz/main.html");
        IMOApp.getInstance().reportEvent("client_event", "loginqa_link_click");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(this, "imo");
    }

    /**
     * The annotation is what makes this method callable from page script through the interface
     * added in installViews.
     */
    @JavascriptInterface
    public void goBack() {
        finish();
    }

    @Override
    protected void registerEvents() {
        this.webView.setWebViewClient(new WebPageClient(this));
        mTitleBar.setLeftBtnListener(new WebBackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key code 4 is the back key: it goes back one page while the WebView has history and
            // consumes the key, and otherwise finishes the activity.
            case 4:
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                    return true;
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
