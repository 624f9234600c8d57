package com.elretor.module.login;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.location.LocationCacheReader;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.MainActivityGroup;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.LoginResult;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.LoginUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.KydbdsLinearLayout;
import com.elretor.view.WaitingDialog2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Login with account and password (the remembered accounts drop down under the account field),
 * an optional server address for private deployments, or a QQ / WeChat account. The login itself
 * runs in ConnectLogic (token, then IM login); its progress comes back on intSignature.
 */
public class LoginActivity extends AbsBaseActivity implements VerificationCallback {

    /** Extras of the last launchWithBundle; "uAccount" (bundleType 2) is put into the account field once. */
    static Bundle launchBundle;

    final String logTag = "LoginActivity";

    KydbdsLinearLayout loginView;
    ScrollView loginBgScroll;
    ImageView corpLogoImage;
    TextView organizationView;
    TextView userNameView;
    EditText accountEdit;
    View accountDeleteIcon;
    View pullDownButton;
    View lineImage;
    ListView accountListView;
    EditText pwdEdit;
    View pwdDeleteIcon;
    ImageView setBtnImage;
    EditText ipEdit;
    boolean serverSettingShown;
    Button loginButton;
    View bottomView;
    View otherImgLayout;
    AccountListAdapter accountAdapter;
    int contentMaxHeight;
    private boolean accountListVisible;

    /** The verifying dialog of a running login. */
    Dialog dialog;
    /** The alert of a failed login. */
    Dialog alertDialog;
    final LoginHandler loginHandler = new LoginHandler(this);

    UMSocialService tencentApi;
    SHARE_MEDIA shareTarget = SHARE_MEDIA.QQ;
    boolean isWxLogin;
    private Bundle authValues;
    final SocializeListeners.UMAuthListener qqListener = new SocializeListeners.UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            authValues = value;
            if (isWxLogin) {
                getMyUIHandler().post(new WeChatTokenRunnable(LoginActivity.this));
            } else {
                startAuthLogin((byte) 1, value);
            }
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
            getMyUIHandler().post(new AuthErrorToastRunnable(LoginActivity.this));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            HideWaitingDialog();
        }
    };

    /**
     * Opens the login screen. background is true when the app was in the background (IMOApp
     * loggedIn); the screen then stays behind instead of popping up.
     */
    public static void launch(Context context, Boolean background) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isBackground", background != null && background.booleanValue());
        context.startActivity(intent);
    }

    public static void launchWithBundle(Context context, Bundle bundle) {
        launchBundle = bundle;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    static void setViewEnabled(LoginActivity activity, View view, boolean enabled) {
        if (view != null && !activity.isFinishing()) {
            view.setEnabled(enabled);
        }
    }

    static void setAccountListVisible(LoginActivity activity, boolean visible) {
        activity.accountListVisible = visible;
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.login);
        mTitleBar.setVisibility(View.GONE);
        loginView = (KydbdsLinearLayout) findViewById(R.id.login_root);
        loginBgScroll = (ScrollView) findViewById(R.id.login_bg_scroll);
        corpLogoImage = (ImageView) findViewById(R.id.iv_corp_logo);
        organizationView = (TextView) findViewById(R.id.tv_organization);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        accountEdit = (EditText) findViewById(R.id.et_account);
        accountDeleteIcon = findViewById(R.id.iv_account_delete);
        pullDownButton = findViewById(R.id.btn_pull_down);
        lineImage = findViewById(R.id.iv_line);
        accountListView = (ListView) findViewById(R.id.lv_account);
        pwdEdit = (EditText) findViewById(R.id.et_password);
        pwdDeleteIcon = findViewById(R.id.iv_password_delete);
        setBtnImage = (ImageView) findViewById(R.id.iv_server_setting);
        ipEdit = (EditText) findViewById(R.id.et_server_ip);
        loginButton = (Button) findViewById(R.id.btn_login);
        bottomView = findViewById(R.id.ll_login_bottom);
        otherImgLayout = findViewById(R.id.ll_other_login);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        contentMaxHeight = metrics.heightPixels;

        List accounts = new LocationCacheReader().loadRecords();
        accountAdapter = new AccountListAdapter(this, accounts, pullDownButton,
                findViewById(R.id.v_account_top_line), findViewById(R.id.v_account_bottom_line), this, accountEdit);
        accountListView.setAdapter(accountAdapter);
        accountListView.setVisibility(View.GONE);
        if (accounts.isEmpty()) {
            pullDownButton.setVisibility(View.INVISIBLE);
        }

        // The server address: the one saved at the last login, shown when one was entered.
        String savedIp = (String) PrefsUtil.getPref(LocalCache.lastUserAccountKey, new String[]{"login_ip", ""});
        ipEdit.setText(savedIp);
        serverSettingShown = !TextUtils.isEmpty(savedIp);
        ipEdit.setVisibility(serverSettingShown ? View.VISIBLE : View.GONE);
        setBtnImage.setImageResource(serverSettingShown ? R.drawable.fold : R.drawable.unfold);

        String lastAccount = (String) PrefsUtil.getPref(LocalCache.lastUserAccountKey, new String[]{"login_name", ""});
        if (!TextUtils.isEmpty(lastAccount)) {
            accountEdit.setText(lastAccount);
        }

        tencentApi = UMServiceFactory.getUMSocialService("com.umeng.login");

        if (getIntent().getBooleanExtra("isBackground", false)) {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void registerEvents() {
        accountEdit.addTextChangedListener(new AccountTextWatcher(this));
        accountEdit.setOnFocusChangeListener(new AccountFocusChangeListener(this));
        accountEdit.setOnTouchListener(new InnerHidePanelTouchListener(this));
        accountDeleteIcon.setOnClickListener(new ClearPasswordClickListener(this));
        pwdEdit.addTextChangedListener(new InputFocusTextWatcher(this));
        pwdEdit.setOnFocusChangeListener(new LoginPwdFocusListener(this));
        pwdEdit.setOnTouchListener(new OuterHidePanelTouchListener(this));
        pwdDeleteIcon.setOnClickListener(new ClearAccountClickListener(this));
        accountListView.setOnItemClickListener(new AccountItemClickListener(this));
        pullDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAccountList();
            }
        });
        findViewById(R.id.ll_server_setting).setOnClickListener(new LoginServerSettingClickListener(this));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });
        loginBgScroll.setOnClickListener(new LoginHideInputClickListener(this));
        loginView.setOnkbdStateListener(new LoginKeyboardListener(this));
        corpLogoImage.setOnLongClickListener(new DebugEntryLongClickListener(this));
        findViewById(R.id.tv_forget_password).setOnClickListener(new OpenResetPasswordClickListener(this));
        findViewById(R.id.tv_register).setOnClickListener(new OpenRegisterClickListener(this));
        findViewById(R.id.tv_dynamic_code_login).setOnClickListener(new DynamicCodeLoginClickListener(this));
        findViewById(R.id.tv_account_help).setOnClickListener(new OpenAccountHelperClickListener(this));
        findViewById(R.id.iv_qq_login).setOnClickListener(new QqLoginClickListener(this));
        findViewById(R.id.iv_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWechatLogin();
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.third_party_login_wechat_login_clic));
            }
        });

        if (launchBundle != null) {
            if (launchBundle.getInt("bundleType", 0) == 2 && launchBundle.getString("uAccount") != null) {
                getMyUIHandler().post(new LoginRestoreAccountRunnable(this));
            } else if (launchBundle.getInt("bundleType", 0) == 3) {
                showAlert(launchBundle.getString("loginMsg"));
                launchBundle = null;
            }
        }
        getMyUIHandler().post(new LayoutHeightCheckRunnable(this));
    }

    @Override
    protected void unBindEvents() {
        CallbackRegistry.getInstance().intSignature.unregister(this);
    }

    @Override
    protected void dispose() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        loginHandler.removeCallbacksAndMessages(null);
    }

    private void toggleAccountList() {
        if (accountListView.getVisibility() == View.VISIBLE) {
            accountListView.setVisibility(View.GONE);
            lineImage.setVisibility(View.INVISIBLE);
            pullDownButton.setBackgroundResource(R.drawable.login_pull_down);
            setAccountListVisible(this, false);
        } else {
            InputMethodUtil.hideSoftInput(mContext, accountEdit);
            accountListView.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
            pullDownButton.setBackgroundResource(R.drawable.login_pull_up);
            setAccountListVisible(this, true);
        }
    }

    /**
     * AccountListAdapter: the typed account was removed from the list, or the list is empty now.
     */
    @Override
    public void onVerified() {
        accountEdit.setText("");
        pwdEdit.setText("");
    }

    void setLogoSize(int dimenId) {
        int size = getResources().getDimensionPixelSize(dimenId);
        ViewGroup.LayoutParams params = corpLogoImage.getLayoutParams();
        params.width = size;
        params.height = size;
        corpLogoImage.setLayoutParams(params);
    }

    void showBottomViews() {
        bottomView.setVisibility(View.VISIBLE);
        otherImgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the form, points the app at the server entered (if any), then starts the login.
     */
    void onLoginClicked() {
        String account = accountEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(mContext, "账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(mContext, "密码不能为空");
            return;
        }
        InputMethodUtil.hideSoftInput(mContext, accountEdit);
        String host = ipEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(host)) {
            PrefsUtil.savePref(LocalCache.lastUserAccountKey, new String[]{"login_ip", host});
            NetworkConstants.setServerAddress(host, ServerConfig.getEnvPort());
        }
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        loginCache.prepareLogin(host, account, pwd);
        startLogin();
    }

    /**
     * QQ (authType 1) or WeChat (authType 0) login with the token the platform gave.
     */
    void startAuthLogin(byte authType, Bundle value) {
        if (value == null || TextUtils.isEmpty(value.getString("access_token"))) {
            getMyUIHandler().post(new AuthErrorToastRunnable2(this));
            return;
        }
        String openId = value.getString("openid");
        if (TextUtils.isEmpty(openId)) {
            openId = value.getString("uid");
        }
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        loginCache.setAuthInfo(openId, authType, value.getString("access_token"));
        startLogin();
    }

    private void startLogin() {
        setViewEnabled(this, loginButton, false);
        CallbackRegistry.getInstance().intSignature.register(this, "onLoginResult");
        // As IMOApp.reconnectIfDisconnected does: a dropped connection is logged in again after this login.
        IMOApp.getInstance().getConnectLogic().setReconnectEnabled(false);
        IMOApp.getInstance().getConnectLogic().startLiteLogin(true);
        getMyUIHandler().post(new LoginCheckRunnable(this));
    }

    void startWechatLogin() {
        ShowWaitingDialog(getResources().getString(R.string.waiting));
        isWxLogin = true;
        tencentApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, qqListener);
    }

    void fetchWechatAccessToken() {
        HideWaitingDialog();
        startAuthLogin((byte) 0, authValues);
    }

    void showVerifyingDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new WaitingDialog2(this, getString(R.string.login_ing));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new LoginDialogKeyListener(this));
        dialog.setOnDismissListener(new LoginDialogDismissListener(this));
        dialog.show();
    }

    /**
     * The user left the verifying dialog: stop listening and allow a new attempt.
     */
    void resetLoginState() {
        CallbackRegistry.getInstance().intSignature.unregister(this);
        IMOApp.getInstance().getConnectLogic().setLoggingIn(false);
        setViewEnabled(this, loginButton, true);
    }

    /**
     * Bound to intSignature during a login: -2 started, -1 failed, 0 logged in.
     */
    public void onLoginResult(Integer code) {
        loginHandler.obtainMessage(LoginHandler.MSG_LOGIN_STATE, code.intValue(), 0).sendToTarget();
    }

    /**
     * A login result from LoginTask (LoginResultListener).
     */
    public void OnLoginResult(LoginResult result) {
        int code;
        switch (result.retCode) {
            case 0:
                code = 0;
                break;
            case 102:
            case 123:
            case 125:
            case 201:
                code = LoginNotifyHandler.MSG_GET_TOKEN_FAILED_ERR_ACCOUNT_PSW;
                break;
            default:
                code = -1;
                break;
        }
        loginHandler.obtainMessage(LoginHandler.MSG_LOGIN_STATE, code, 0, result.errMsg).sendToTarget();
    }

    void onLoginSucceeded() {
        CallbackRegistry.getInstance().intSignature.unregister(this);
        if (!LocalCacheHelper.getInstance().getSettingsCache().isAuthOk()) {
            // The token said this account is not inited yet: its password is set first.
            getMyUIHandler().post(new OpenInitPasswordRunnable(this));
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        HideWaitingDialog();
        LoginUtil.saveLoginInfo(IMOApp.getInstance().getUserManager().getSelfName());
        MainActivityGroup.launch(mContext);
        finish();
    }

    void onLoginFailed(String message) {
        CallbackRegistry.getInstance().intSignature.unregister(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        HideWaitingDialog();
        showAlert(message);
    }

    private void showAlert(String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.login_failed);
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        ConfirmDialog confirm = new ConfirmDialog(this);
        confirm.setMessage(message);
        confirm.setSureClickListener(new DialogHolderDismissClickListener(loginHandler));
        alertDialog = confirm;
        alertDialog.show();
    }

    /**
     * Runs the login states on the UI thread.
     */
    static class LoginHandler extends Handler {
        static final int MSG_LOGIN_STATE = 1;
        final LoginActivity activity;

        LoginHandler(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_LOGIN_STATE || activity.isFinishing()) {
                return;
            }
            AppLog.logError(activity.logTag, "login state " + msg.arg1);
            switch (msg.arg1) {
                case -2:
                    activity.showVerifyingDialog();
                    break;
                case 0:
                    activity.onLoginSucceeded();
                    break;
                case LoginNotifyHandler.MSG_BIND_PHONE:
                    activity.resetLoginState();
                    activity.getMyUIHandler().post(new OpenBindPhoneRunnable(activity));
                    break;
                case LoginNotifyHandler.MSG_GET_TOKEN_FAILED_ERR_ACCOUNT_PSW:
                    activity.onLoginFailed(msg.obj != null ? (String) msg.obj
                            : activity.getString(R.string.pwd_error));
                    break;
                default:
                    activity.onLoginFailed((String) msg.obj);
                    break;
            }
        }
    }
}
