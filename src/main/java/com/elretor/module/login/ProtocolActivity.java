/*
 * Shows the service agreement from a bundled HTML asset in a WebView. The static start method
 * launches this activity from any Context. installViews registers the page with GrowingIO before
 * loading it, and the title bar's left button closes the screen through
 * ProtocolCloseClickListener.
 */
package com.elretor.module.login;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

/**
 * 类描述：协议页面
 */
public class ProtocolActivity extends AbsBaseActivity {

    /**
     * 协议页面
     */
    private WebView protocolView;

    /**
     * 进入入口
     * 
     * @param context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ProtocolActivity.class));
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_protocol);
        this.mTitleBar.initTitle("", "班聊协议");
        this.protocolView = (WebView) findViewById(R.id.wv_protocol);
        // Tracking is attached before loadUrl, so the first page load is already covered.
        GrowingIO.trackWebView(this.protocolView, null);
        this.protocolView.loadUrl("file:///android_asset/protocol/imo_protocol.html");
    }

    @Override
    protected void registerEvents() {
        this.mTitleBar.setLeftBtnListener(new ProtocolCloseClickListener(this));
    }
}
