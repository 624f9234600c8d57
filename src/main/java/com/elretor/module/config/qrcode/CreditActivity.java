package com.elretor.module.config.qrcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

/**
 * The score mall page (opened with the "url" extra that the group-score login returned). The page
 * talks back through URL schemes (dbnewopen, dbback, dbbackrefresh, dbbackroot, dbshare) and the
 * "duiba_app" script bridge; share, login, copy-code and refresh go to creditsListener.
 */
public class CreditActivity extends AbsBaseActivity {

    /** Actions of the page handled by the screen that opened the mall. */
    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);
    }

    public static CreditsListener creditsListener;

    /** Pages opened by this one ask for a reload when they go back with dbbackrefresh. */
    private static boolean refreshOnResume;

    WebView webView;
    String url;
    String shareUrl;
    String shareThumbnail;
    String shareTitle;
    String shareSubtitle;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void installViews() {
        setContentView(R.layout.credit_activity);
        url = getIntent().getStringExtra("url");
        mTitleBar.showLeftAndCenter(getString(R.string.back), "");
        mTitleBar.hideRightButton();
        webView = (WebView) findViewById(R.id.credit_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new CreditBridge(this), "duiba_app");
        webView.setWebViewClient(new CreditWebViewClient(this));
        webView.setWebChromeClient(new CreditChromeClient(this));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new CreditBackListener(this));
        mTitleBar.setRightBtnListener(new CreditShareListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshOnResume && webView != null) {
            refreshOnResume = false;
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript("if(window.duiba_refresh){window.duiba_refresh();}", new CreditValueCallback(this));
            }
            webView.reload();
        }
    }

    @Override
    protected void dispose() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void onBackClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    void onReceivedTitle(WebView view, String title) {
        mTitleBar.setCenterText(title);
    }

    /**
     * The page's own links; returns true when the screen handled the URL itself.
     */
    boolean shouldOverrideUrl(WebView view, String target) {
        if (target == null) {
            return false;
        }
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        if (target.contains("dbnewopen")) {
            Intent intent = new Intent(this, CreditActivity.class);
            intent.putExtra("url", target.replace("dbnewopen", "none"));
            startActivity(intent);
            return true;
        }
        if (target.contains("dbbackrefresh")) {
            refreshOnResume = true;
            finish();
            return true;
        }
        if (target.contains("dbbackroot") || target.contains("dbback")) {
            finish();
            return true;
        }
        if ("dbshare".equals(scheme)) {
            // dbshare://?content=url|thumbnail|title|subtitle
            String content = uri.getQueryParameter("content");
            String[] parts = content == null ? new String[0] : content.split("\\|");
            if (parts.length == 4) {
                shareUrl = parts[0];
                shareThumbnail = parts[1];
                shareTitle = parts[2];
                shareSubtitle = parts[3];
                mTitleBar.setTitleBarRightBtnDrawable(R.drawable.share_default_icon);
                mTitleBar.showRightButton();
            }
            return true;
        }
        if (target.contains("/client/dblogin")) {
            if (creditsListener != null) {
                getMyUIHandler().post(new CreditLoginRunnable(this));
            }
            return true;
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            view.loadUrl(target);
            return true;
        }
        return false;
    }

    /**
     * The "duiba_app" object the page calls; each call goes to creditsListener on the UI thread.
     */
    public static class CreditBridge {
        final CreditActivity activity;

        CreditBridge(CreditActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void login() {
            if (creditsListener != null) {
                activity.getMyUIHandler().post(new CreditLoginTask(this));
            }
        }

        @JavascriptInterface
        public void copyCode(String code) {
            if (creditsListener != null) {
                activity.getMyUIHandler().post(new CreditCopyCodeTask(this, code));
            }
        }

        @JavascriptInterface
        public void localRefresh(String credits) {
            if (creditsListener != null) {
                activity.getMyUIHandler().post(new CreditLocalRefreshTask(this, credits));
            }
        }
    }
}
