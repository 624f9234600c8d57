/*
 * Shows the app's version, a build string and a support link, and lets the user start an update
 * when a newer version is known. installViews builds the views and starts a version check. The
 * update manager reports back through updateListener, which calls onUpdateVersion. That posts
 * message 1, so MyHandleMsg rebuilds the title bar and refresh button on the UI thread. The
 * listener is bound in bindEvents and released in unBindEvents.
 */
package com.elretor.module.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.GlobalConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;

public class AboutActivity extends AbsBaseActivity implements View.OnClickListener {
    private TextView versionText,buildText;
    private Button refreshButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.about_activity);
        refreshButton = (Button) findViewById(R.id.btn_refresh_version);
        refreshButton.setOnClickListener(this);
        // refreshButton is looked up before refreshTitle, which toggles its visibility.
        InitUIHandler();
        refreshTitle();
        mTitleBar.setLeftBtnListener(this);
        versionText = (TextView) findViewById(R.id.tv_mobile_version_v);
        buildText = (TextView) findViewById(R.id.tv_version_info);
        TextView customerServiceTel = (TextView) findViewById(R.id.tv_customer_service_tel);
        SpannableString ss = new SpannableString("sampleapp.example");
        // The span covers the whole text, so tapping anywhere on it opens the link;
        // LinkMovementMethod is what makes the span respond to taps.
        ss.setSpan(new NoLineClickSpan("http://www.sampleapp.example"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerServiceTel.setText(ss);
        customerServiceTel.setMovementMethod(LinkMovementMethod.getInstance());
        // Every time the views are built, a version check starts. Its result arrives through
        // updateListener.
        checkUpdate();
    }

    private void refreshTitle() {
        // GlobalConfig.hasNewVersion decides the layout. When a newer version is known, the title
        // gets a right button with no drawable and the refresh button shows; otherwise there is
        // only the left button and no refresh button.
        if (GlobalConfig.hasNewVersion) {
            mTitleBar.setTitleWithRightButton("", resources.getString(R.string.about_app), "");
            mTitleBar.setTitleBarRightBtnDrawable(0);
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setTitleWithLeftButton("", resources.getString(R.string.about_app));
            refreshButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        switch (msg.what) {
            case 1:
                // Message 1 comes from onUpdateVersion, so the title is redrawn each time an
                // update check reports.
                refreshTitle();
                break;
            default:
                break;
        }
    }

    @Override
    protected void registerEvents() {
        // In the overseas environment the short version label stays empty; elsewhere it reads like
        // "(v2.3)".
        if (ServerConfig.isOverseasEnv()) {
            versionText.setText("");
        } else {
            versionText.setText("(v" + getVersionName() + ")");
        }
        // Example: versionName "2.3", versionCode 7, svn_show_flag "1" and svn_code "123" give
        // "v2.3Beta(Build 07)_(svncode123)".
        String version = "v" + getVersionName()+"Beta" + "(Build " + getVersionCode() + ")";
        String svnCodeCanShowStr = getResources().getString(R.string.svn_show_flag);
        boolean AndroidCodeCanShow = true;
        try {
            // Only a flag that parses to 0 hides the svn part. A value that does not parse is
            // logged, and the svn part is still shown.
            int isShow = Integer.valueOf(svnCodeCanShowStr).intValue();
            if (isShow == 0) {
                AndroidCodeCanShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AndroidCodeCanShow) {
            String svn = getResources().getString(R.string.svn_code);
            svn = "(svncode" + svn + ")";
            version = version + "_" + svn;
        }
        buildText.setText(version);
    }

    /**
     * Bound to updateListener by method name, so renaming this method breaks the binding. optType is
     * ignored, and the work moves to the UI thread as message 1.
     */
    public void onUpdateVersion(Integer optType) {
        Message msg = getMyUIHandler().obtainMessage(1);
        msg.sendToTarget();
    }

    private String getVersionName() {
        // "1.0" is returned only if the package lookup fails.
        String versionName = "1.0";
        PackageManager packagaManager = getPackageManager();
        try {
            PackageInfo packageInfo = packagaManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }

    private String getVersionCode() {
        String versionCode = "01";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Pads to at least two digits, e.g. code 7 becomes "07"; the fallback "01" already has
        // two.
        if (versionCode.length() < 2) {
            versionCode = "0" + versionCode;
        }
        return versionCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_refresh_version:
                // Starts the update itself; the refresh button is only visible when a new version
                // is known.
                IMOApp.getInstance().getImoUpdateManager().startUpdate(this);
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    class NoLineClickSpan extends URLSpan {
        public NoLineClickSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the theme's link color but drops the underline a URLSpan normally draws.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Binds by method name, so update results call onUpdateVersion on this activity until
        // unBindEvents unbinds it.
        IMOApp.getInstance().getImoUpdateManager().updateListener.bind(this, "onUpdateVersion");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getImoUpdateManager().updateListener.unbind(this);
    }

    protected void checkUpdate() {
        // A long toast announces the check before the update manager starts it.
        ToastUtil.showLongToastRes(mContext, R.string.app_update_loading);
        IMOApp.getInstance().getImoUpdateManager().checkVersion();
    }

    @Override
    protected void dispose() {
        versionText = null;
        buildText = null;
        refreshButton = null;
        super.dispose();
    }
}
