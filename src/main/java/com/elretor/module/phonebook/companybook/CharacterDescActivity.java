/*
 * Shows a role guide web page in a WebView, chosen by the "type" intent extra, with either a pair
 * of buttons or a single button under it. start() clears the shared NavigationStack and pushes
 * "login" before launching. loadPage() then rewrites index 0 and puts the role label at index 1.
 * The inner WebViewClient keeps navigation inside the WebView, shows a waiting dialog when a page
 * starts and hides it when the page finishes. If the network is down it also reveals the retry
 * layout.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.NavigationStack;
import com.elretor.util.ServerConfig;

public class CharacterDescActivity extends AbsBaseActivity {
    WebView webView;
    /**
     * Read from the intent in loadPage, defaulting to 0: 0 loads the boss guide with two buttons,
     * 1 the admin guide and 2 the staff guide, each with the single button.
     */
    int type; //0 1 2
    private Button characterBtn1, characterBtn2; //双入口的按钮
    private Button singleBtn; //单入口的按钮
    LinearLayout checkNetLayout; //retry布局
    private Button reqLoadingBtn; //retry按钮重试
    private LinearLayout llDoubleBtn;
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_character_desc);
        llDoubleBtn = (LinearLayout) findViewById(R.id.ll_double_btn);
        singleBtn = (Button)findViewById(R.id.btn_single);
        characterBtn1 = (Button) findViewById(R.id.btn_character_1);
        characterBtn2 = (Button) findViewById(R.id.btn_character_2);
        webView = (WebView) findViewById(R.id.wv_character);
        checkNetLayout = (LinearLayout) findViewById(R.id.check_net);
        reqLoadingBtn = (Button) findViewById(R.id.req_loading);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client's constructor ignores the view it is given; callbacks use the view passed to
        // each method.
        webView.setWebViewClient(new CharacterDescWebClient(webView));
        mTitleBar.initTitle("", getString(R.string.character_desc_title));
        loadPage();
    }

    private void loadPage(){
        type = getIntent().getIntExtra("type",0);
        // For a type other than 0, 1 or 2, no case matches, so this empty url is loaded and button
        // visibility stays as the layout defines it.
        String url = "";
        // Index 0 is set to "login" again, and each case below writes its role label at index 1.
        NavigationStack.getInstance().replaceAt(0,"login");
        switch (type){
            case 0:
                NavigationStack.getInstance().replaceAt(1, "企业负责人");
                singleBtn.setVisibility(View.GONE);
                llDoubleBtn.setVisibility(View.VISIBLE);
                url = ServerConfig.getRoleGuideBossUrl();
                break;
            case 1:
                NavigationStack.getInstance().replaceAt(1,"团队管理者");
                llDoubleBtn.setVisibility(View.GONE);
                singleBtn.setVisibility(View.VISIBLE);
                singleBtn.setText(getResources().getString(R.string.character_now_create_corp));
                url = ServerConfig.getRoleGuideAdminUrl();
                break;
            case 2:
                NavigationStack.getInstance().replaceAt(1,"普通员工");
                llDoubleBtn.setVisibility(View.GONE);
                singleBtn.setVisibility(View.VISIBLE);
                singleBtn.setText(getResources().getString(R.string.character_employee_apply));
                url = ServerConfig.getRoleGuideStaffUrl();
                break;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void registerEvents() {
        singleBtn.setOnClickListener(new CharacterDescApplyCorpListener(this));
        characterBtn1.setOnClickListener(new CharacterDescInviteAssistantListener(this));
        characterBtn2.setOnClickListener(new CharacterDescCreateCorpListener(this));
        mTitleBar.setLeftBtnListener(new CharacterDescBackListener(this));
    }

    public static void start(Context context, int type){
        // Clearing first means each launch starts the stack from "login" alone, so labels from an
        // earlier visit do not remain.
        NavigationStack.getInstance().clear();
        NavigationStack.getInstance().push("login");
        Intent intent = new Intent(context, CharacterDescActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    class CharacterDescWebClient extends WebViewClient {


        public CharacterDescWebClient(WebView view){

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url in this view and returning true keeps every followed link inside the
            // activity rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingAndCheckNet();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view,url);
            HideWaitDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page whose certificate check fails; the waiting dialog
            // is not hidden here.
            handler.cancel();
        }
    }
    //显示loading并且检测网络
    public void showLoadingAndCheckNet(){
        // The dialog is shown on every page start; the retry layout appears only when offline, and
        // its button gets a new retry listener each time.
        ShowWaitingDialog("");
        if (!ConnectionChangeReceiver.isNetworkConnected(mContext)) {
            checkNetLayout.setVisibility(View.VISIBLE);
            Button btnRetry = (Button)findViewById(R.id.req_loading);
            btnRetry.setOnClickListener(new CharacterDescRetryListener(this) );
        }
    }
}
