/*
 * Runs a three-stage sign-up screen: verify a phone number, enter the SMS code, then fill in a
 * name and, except for third-party sign-in, a password. The step field drives both submitStep,
 * which picks the request for the main button, and updateViewsForStep, which rearranges one shared
 * layout for that stage; advanceStep moves step forward and is package-private so the same-package
 * helpers built with this activity can reach it. Intent extras pick the starting stage and whether
 * the last stage registers through registerApi or sends corp request 9000. An SMS receiver fills
 * the code grid, and a one-second timer drives the resend label on the code stage.
 */
package com.elretor.module.login;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.common.CommonConfig;
import com.elretor.common.RepeatingTimer;
import com.elretor.common.bindphone.PhoneAccountManager;
import com.elretor.common.bindphone.RegisterInfo;
import com.elretor.corp.ConnectLogic;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.gridpasswordview.GridPasswordView;

public class RegisterActivity extends AbsBaseActivity {
    private final String tag = "RegisterActivity";
    /**
     * Current stage of the flow; submitStep and updateViewsForStep both branch on it, and
     * advanceStep moves it forward one stage.
     */
    Step step = Step.verifyPhone;
    PhoneAccountManager registerApi;//注册api
    /**
     * Set only on the completion path that sends the corp request; updateUserInfo later reads its
     * number and password.
     */
    RegisterInfo requestInfo;//注册的信息
    /**
     * Replaced on every startCountdown, and cancelled when the info stage is drawn and in
     * onDestroy.
     */
    private RepeatingTimer countDownTimer;//60s计时器
    private WaitingDialog2 loadingDialog;
    private LinearLayout protocolLayout, informationLayout, phoneAndCodeLayout, pwdLayout;
    /** 获取是否从注册页面进入，获取从设置页面进入，2种情形下显示相关信息 */
    private boolean getCodeFromRegister = true;
    /**
     * Sent as the request's code in submitPersonalInfo; this class never assigns it.
     */
    protected String inviteCode;

    private TextView pwdAlertText;
    private TextView nameAlertText;
    private CheckBox showPwdCheckBox;
    Button deleteButton;
    Button processButton;//按钮
    private TextView protocolText;//协议
    TextView resendText;//重新获取，倒计时
    private TextView phoneCodeText;

    EditText phoneInput;//手机输入
    private EditText nameInput;//用户名输入
    EditText pwdInput;//密码输入
    private GridPasswordView codeInput;

    private SmsReceiver smsReceiver;
    protected boolean isThirdLogin;//0:本地注册 1：第三方登录注册  的标识
    /**
     * Loaded from the login cache's isMobileLogin flag; when true, the info stage hides the
     * password, skips its check and takes the number from the cache.
     */
    private boolean isThirdLoginFlag = false;//判断是否以第三方的方式注册
    protected String phoneNumber;

    private void initThirdLoginState() {
        //从缓存获取以什么方式登录的状态
        isThirdLoginFlag = LocalCacheHelper.getInstance().getLoginCache().isMobileLogin();
        AppLog.logError(tag,"getIfThirdLogin,isThirdLogin="+isThirdLoginFlag);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_register);
        initThirdLoginState();//判定是否第三方以何种方式登录基本工作
        // The "state" extra picks the first stage: 0 verifyPhone, 1 verificationCode, 2
        // perfectInformation; any other value leaves the default verifyPhone.
        int state = getIntent().getIntExtra("state", 0);//获取状态
        // A missing or zero "type" extra means a fresh registration; any other value takes the
        // completion path that sends the corp request instead of calling register.
        getCodeFromRegister = getIntent().getIntExtra("type", 0) == 0;
        // Prefills the phone field and is used in the highlighted code prompt and in the
        // verifyCode call.
        phoneNumber = getIntent().getStringExtra("number");

        switch (state) {
            case 0:
                step = Step.verifyPhone;
                break;
            case 1:
                step = Step.verificationCode;
                break;
            case 2:
                step = Step.perfectInformation;
                break;
        }

        phoneInput = (EditText) findViewById(R.id.et_process);

        nameInput = (EditText) findViewById(R.id.et_name);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        processButton = (Button) findViewById(R.id.bt_process);
        resendText = (TextView) findViewById(R.id.tv_resend_code);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
        protocolLayout = (LinearLayout) findViewById(R.id.ll_protocol);
        informationLayout = (LinearLayout) findViewById(R.id.ll_information);
        phoneAndCodeLayout = (LinearLayout) findViewById(R.id.ll_phone_and_code);
        pwdLayout = (LinearLayout) findViewById(R.id.ll_ed_pwd);

        phoneCodeText = (TextView) findViewById(R.id.tv_phone_code);
        pwdAlertText = (TextView) findViewById(R.id.tv_pwd_alert);
        nameAlertText = (TextView) findViewById(R.id.tv_name_alert);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        showPwdCheckBox = (CheckBox) findViewById(R.id.cb_show_pwd);
        codeInput = (GridPasswordView) findViewById(R.id.gpv_code);
        codeInput.b();


        mTitleBar.showTitles("", getResources().getString(R.string.register));//标题
        registerApi = new PhoneAccountManager();//注册管理器
        smsReceiver = new SmsReceiver();
        // The SMS receiver listens for incoming-message broadcasts at priority 1000 and stays
        // registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(1000);
        registerReceiver(smsReceiver, intentFilter);

        IMOApp.getInstance().getConnectLogic().setReconnectEnabled(true);//注册的时候开启sdk重连
        IMOApp.getInstance().startAppService();

        IMOApp.getInstance().reportEvent("client_event",
                "register_link_click");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void registerEvents() {
        protocolText.setOnClickListener(new RegisterClickListener(this));
        phoneInput.addTextChangedListener(new RegisterPhoneTextWatcher(this));
        deleteButton.setOnClickListener(new RegisterClearPhoneClickListener(this));
        processButton.setOnClickListener(new RegisterSubmitClickListener(this));
        registerApi.setRegisterListener(new RegisterCallbackAdapter(this));//注册监听
        registerApi.setVerifyPhoneListener(new RegisterVerifyPhoneCallback(this));
        registerApi.setCodeVerifyListener(new RegisterCodeCallback(this));
        mTitleBar.setLeftBtnListener(new RegisterCloseClickListener(this));

        resendText.setOnClickListener(new RegisterResendClickListener(this));
        showPwdCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        codeInput.setOnPasswordChangedListener(new RegisterPasswordInputListener(this));

        // Because the phone watcher is already attached, prefilling the number during this first
        // draw also fires that watcher.
        updateViewsForStep();//对当前显示请求的状态进行UI呈现
    }

    /**
     * Dispatches the main button according to step, logging a tracking event before each request;
     * the info stage logs a different event for third-party sign-in.
     */
    protected void submitStep() {
        if (step == Step.verifyPhone) {
            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.account_create_input_mobile_next));
            sendVerifyCode();//手机号验证
        } else if (step == Step.verificationCode) {

            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.account_create_input_verify_next));
            submitVerifyCode();//提交验证码
        } else if (step == Step.perfectInformation) { //填写个人信息
            if (isThirdLoginFlag) {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.third_party_login_the_next_step_in_improve_the_personal_information_page_click));
            } else {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.account_create_input_userinfo_next));
            }
            submitPersonalInfo();
        }
    }

    /**
     * runOnUiThread runs RegisterRetryRunnable at once on the UI thread, or posts it there when
     * called from another thread.
     */
    final void postToUi() {
        runOnUiThread(new RegisterRetryRunnable(this));
    }

    /**
     * perfectInformation is the last stage, so there step stays unchanged. This only changes the
     * field; updateViewsForStep must be called afterwards to redraw.
     */
    final void advanceStep() {
        if (step == Step.verifyPhone) {
            step = Step.verificationCode;
        } else if (step == Step.verificationCode) {
            step = Step.perfectInformation;
        } else if (step == Step.perfectInformation) {

        }
    }

    /**
     * step不同，对应的View显示布局不同 verifyPhone 手机号验证
     * verificationCode 验证码输入
     * perfectInformation 完善资料
     */
    final void updateViewsForStep() {
        if (step == Step.verifyPhone) {//手机号验证
            mTitleBar.setCenterText(getResources().getString(R.string.register));
            processButton.setText(R.string.verify_mobile_phone);
            processButton.setEnabled(false);//默认的进行验证码发送按钮不可点击
            resendText.setVisibility(View.GONE);//不用显示60S重新发送
            phoneCodeText.setVisibility(View.INVISIBLE);
            pwdAlertText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(phoneNumber))//呈现手机号，等待验证
                phoneInput.setText(phoneNumber);

            /**重新对顶级布局*/
            phoneAndCodeLayout.setVisibility(View.VISIBLE);//加载布局
            codeInput.setVisibility(View.GONE);

        } else if (step == Step.verificationCode) {//验证码验证
            mTitleBar.setCenterText(getResources().getString(R.string.enter_code));
            processButton.setText(R.string.perfect_information);
            resendText.setVisibility(View.VISIBLE);
            resendText.setEnabled(false);
            phoneInput.setText("");
            phoneInput.setHint(R.string.enter_code);
            // Restarts the resend countdown each time this stage is drawn.
            startCountdown();
            String message = String.format(
                    getResources().getString(R.string.enter_phone_code),
                    phoneNumber);
            SpannableStringBuilder style = new SpannableStringBuilder(message);
            // Colors the phone number inside the prompt: the span runs from the first index of
            // phoneNumber for its length, so an 11-digit number found at index 6 colors characters
            // 6 to 16.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7517")),
                    message.indexOf(phoneNumber),
                    message.indexOf(phoneNumber) + phoneNumber.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Initial resend label, shown before the first timer tick.
            resendText.setText(getResources().getString(R.string.resend_code)
                    + "（60s）");
            phoneCodeText.setVisibility(View.VISIBLE);
            phoneCodeText.setText(style);

            /**重新对顶级布局*/
            protocolLayout.setVisibility(View.GONE);
            pwdAlertText.setVisibility(View.GONE);
            phoneAndCodeLayout.setVisibility(View.GONE);
            codeInput.setVisibility(View.VISIBLE);
        } else if (step == Step.perfectInformation) {//完善资料
            // The countdown is only needed on the code stage, so it is stopped once the info stage
            // is drawn.
            stopCountdown();//结束掉计时器
            resendText.setVisibility(View.GONE);
            processButton.setText(R.string.signup_done);
            informationLayout.setVisibility(View.VISIBLE);
            phoneAndCodeLayout.setVisibility(View.GONE);
            codeInput.setVisibility(View.GONE);

            if (isThirdLoginFlag) {//如果第三方登录，获取其名称，呈现
            	// For third-party sign-in the name field is prefilled from the cached verifyCode
            	// value cut to its first 10 characters (a 14-character value keeps characters 0 to
            	// 9), and the cursor is placed at its end.
            	String vcode = LocalCacheHelper.getInstance()
            			.getLoginCache().getVerifyCode();
                if(!TextUtils.isEmpty(vcode)){
                    if(vcode.length()>10){
                    	vcode=vcode.substring(0, 10);
                    }

                    nameInput.setText(vcode);
                    nameInput.setSelection(vcode.length());
                }
                pwdAlertText.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.GONE);
            } else {
                pwdLayout.setVisibility(View.VISIBLE);
            }

            phoneCodeText.setVisibility(View.INVISIBLE);
            mTitleBar.setCenterText(getResources().getString(R.string.information));
            /**非注册，是完善资料才会有的显示*/
            if (!getCodeFromRegister){
                processButton.setText("下一步");
                protocolLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks that the name has at least 2 characters and, unless third-party, that the password
     * has 6 to 20 characters with no Chinese, then builds a RegisterInfo and sends it by one of
     * two paths.
     */
    private void submitPersonalInfo() {
        String uName = nameInput.getText().toString();
        // A failed name check turns the alert red and stops; a passing check resets the alert
        // color but leaves its visibility unchanged.
        if (TextUtils.isEmpty(uName) || uName.length() < 2) {
            nameAlertText.setVisibility(View.VISIBLE);
            nameAlertText.setTextColor(Color.RED);
            return;
        } else {
            nameAlertText.setTextColor(getResources().getColor(R.color.reg_text_alert));
        }

        String pwd = pwdInput.getText().toString();
        // For example, a 5-character or 21-character password fails here; third-party users skip
        // the check because this stage hides the password field for them.
        if (!isThirdLoginFlag && (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd
                .length() > 20 || AppUtils.containsChinese(pwd))) {
            pwdAlertText.setTextColor(getResources().getColor(R.color.password_wrong_notice));
            pwdAlertText.setVisibility(View.VISIBLE);
            pwdAlertText.setText(R.string.pwd_err_length_of_the_pwd_suggestions);
            return;
        }

        final RegisterInfo request = new RegisterInfo();
        // Third-party requests carry the cached login id and no password; others carry the typed
        // password and phoneNumber.
        if (isThirdLoginFlag) {
            request.setNumber(LocalCacheHelper.getInstance().getLoginCache()
                    .getLoginId());
        } else {
            request.setPwd(pwd);
            request.setNumber(phoneNumber);
        }
        request.setCode(inviteCode);
        request.setName(uName);
        // A fresh registration goes to registerApi.register; its outcome comes back through the
        // listener set in registerEvents.
        if (getCodeFromRegister) {
            showLoading("注册中...");
            registerApi.register(request);
        }else {
            // Stored for updateUserInfo, which reads the number and password after success.
            this.requestInfo = request;
            {
                showLoading("等待中...");
                LoginCache loginCache = LocalCacheHelper.getInstance()
                        .getLoginCache();
                // Non-third-party users get the cached mobile number in place of phoneNumber;
                // third-party users keep the cached login id set above.
                if(!isThirdLoginFlag){
                	request.setNumber(loginCache.getMobile());
                }
                // onSumitInitInfo is registered by its name as a string before the request goes
                // out, so renaming that method breaks the link; unBindEvents removes the
                // registration.
                IMOApp.getInstance().getCorpBizManager().assistEvent.register(this, "onSumitInitInfo");
                IMOApp.getInstance().getCorpBizManager().sendCorpRequest(9000,
                		request.getNumber(), request.getPwd(), request.getName());
            }
        }
    }

    /**
     * Only reqId is forwarded, to RegisterInitResultRunnable on the UI handler; mainInfo and
     * subInfo are dropped.
     */
    public void onSumitInitInfo(Integer reqId,String mainInfo,Integer subInfo){
    	getMyUIHandler().post(new RegisterInitResultRunnable(this,reqId));
    }

    /**
     * Turns on the contact and phone-book managers and stores the credentials, then registers
     * onLoginResult before starting the lite login so a listener is in place when the result
     * arrives.
     */
    protected void onRegisterSuccess() {
        IMOApp.getInstance().getContactManager().setActive(true);
        IMOApp.getInstance().getPointAtPhoneBookManager().setActive(true);

        updateUserInfo();

        ConnectLogic connectLogic = IMOApp.getInstance().getConnectLogic();
        CallbackRegistry.getInstance().intSignature.register(this, "onLoginResult");

        connectLogic.startLiteLogin(false);

    }

    /**
     * Third-party users get no prepareLogin call; all others store requestInfo's number and
     * password under NetworkConstants.LOGIN_TYPE.
     */
    protected void updateUserInfo() {
        LoginCache loginCache = LocalCacheHelper.getInstance()
                .getLoginCache();
        if (!isThirdLoginFlag){
            loginCache.prepareLogin(NetworkConstants.LOGIN_TYPE, requestInfo.getNumber(),
                    requestInfo.getPwd());
        }
    }

    /**
     * An empty code shows a toast and sends nothing; otherwise the loading dialog appears and
     * registerApi.verifyCode checks the code against phoneNumber.
     */
    protected void submitVerifyCode() {//验证验证码
        String mCode = codeInput.getPassWord();
        if (TextUtils.isEmpty(mCode)) {
            ToastUtil.showLongToast(this, "验证码不能为空");
        } else {
            showLoading("验证中...");
            registerApi.verifyCode(phoneNumber, mCode);
        }
    }

    protected void sendVerifyCode() {//发送验证码
        // Trims the ends and removes inner spaces, so " 12 34 56 " is sent as "123456"; the
        // request goes out before the loading dialog is shown.
        String phone = phoneInput.getText().toString().trim();
        if(phone!=null)
            phone = phone.replace(" ", "");
        registerApi.verifyPhone(phone, false);
        showLoading("发送中...");
    }

    /**
     * Cancels any running timer first so that only one timer ever updates the resend label, then
     * starts a new one repeating every 1000 ms, with RegisterResendTickListener handling the
     * ticks.
     */
    public void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new RepeatingTimer(1000, null, 0);
        countDownTimer.setRepeating(true);
        countDownTimer.setPeriod(1000);

        countDownTimer.setListener(new RegisterResendTickListener(this));
        countDownTimer.start();
    }


    /**
     * Does nothing if no timer was started; the field keeps the cancelled instance.
     */
    final void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Creates the dialog once and reuses it with new text; does nothing while the activity is
     * finishing.
     */
    public void showLoading(String loadMsg) {
        if (!isFinishing()) {
            if (loadingDialog == null)
                loadingDialog = new WaitingDialog2(this);
            loadingDialog.setMessage(loadMsg);
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void openProtocol() {
        ProtocolActivity.start(this);
    }

    /** 在注册、或则直接登陆成功回调到这里 */
    public void onLoginResult(Integer loginRet) {
        // Registered by name in onRegisterSuccess. Results that arrive outside the info stage are
        // ignored; otherwise the int is posted to RegisterLoginResultRunnable on the UI handler.
        if (step != Step.perfectInformation)
            return;
        AppLog.logError(tag, "onLoginResult,result=" + loginRet);
        final int result = loginRet.intValue();
        getMyUIHandler().post(new RegisterLoginResultRunnable(this,result));
    }

    /**
     * Posts RegisterBackToLoginRunnable to the UI handler with a one-second delay.
     */
    final void showInputDelayed() {
        getMyUIHandler().postDelayed(new RegisterBackToLoginRunnable(this), 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog, stops the timer and drops the SMS receiver; unregisterReceiver
        // throws if the receiver is not registered, so that call is wrapped.
        dismissLoading();
        stopCountdown();
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
    }

    @Override
    protected void unBindEvents() {
        // Removes this activity from both callback registries so onLoginResult and onSumitInitInfo
        // are no longer called on it.
        super.unBindEvents();
        CallbackRegistry.getInstance().intSignature.unregister(this);
        IMOApp.getInstance().getCorpBizManager().assistEvent.unregister(this);
    }

    /**
     * The three stages in order; advanceStep walks them from first to last.
     */
    enum Step {
        verifyPhone, verificationCode, perfectInformation;
    }

    /**
     * Reads each PDU in an incoming-SMS broadcast and, when the body contains either marker string
     * (the second one counts only on the code stage), writes the digits it finds into the code
     * grid.
     */
    private class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                ContentResolver cr = context.getContentResolver();
                Uri uri = Uri.parse("content://sms/inbox");
                String action = intent.getAction();
                AppLog.logDebug("InnerReceiver", "action:" + action);
                if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                    Bundle bundle = intent.getExtras();
                    Object[] objArray = (Object[]) bundle.get("pdus");
                    for (Object obj : objArray) {
                        byte[] buffer = (byte[]) obj;
                        SmsMessage sms = SmsMessage.createFromPdu(buffer);

                        String content = sms.getDisplayMessageBody();

                        AppLog.logDebug("InnerReceiver", "address:" + sms.getDisplayOriginatingAddress());

                        char chars[] = content.toCharArray();
                        if (content.contains("imo")
                                || (content.contains("班聊") && step == Step.verificationCode)) {
                            String pass = "";
                            // Looks for the first run of 4 consecutive digits, where any non-digit
                            // resets the run: "ab 12 3456" builds "12", resets at the space, then
                            // stops at "3456". With no such run, pass ends as the trailing digits
                            // ("code 12" gives "12"), or as empty if the body ends in a non-digit.
                            for (int i = 0; i < chars.length; i++) {
                                char c = chars[i];
                                if (c < '0' || c > '9')
                                    pass = "";
                                else
                                    pass += c;

                                if (pass.length() == 4) {
                                    break;
                                }
                            }
                            // Replaces whatever code the grid already holds, even with a shorter
                            // or empty string.
                            codeInput.setPassword(pass);

                        }
                    }

                }

            } catch (Exception e) {
                // Any failure while parsing, such as a missing "pdus" extra, is logged and
                // swallowed.
                e.printStackTrace();
            }
        }
    }
}
