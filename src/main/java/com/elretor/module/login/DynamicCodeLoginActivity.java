/*
 * Runs a two-step login by SMS code: in state 0 the user enters a phone number, and in state 1 the
 * user enters a four-digit code. currentState decides both which views are shown and what the next
 * button sends. PhoneAccountManager carries out the phone and code checks and reports back through
 * VerifyPhoneCallback and SendCodeCallback. onLoginSuccess then saves the login cache, registers
 * onLoginResult with CallbackRegistry and starts the login. While in state 1, an SMS receiver can
 * fill in and submit the code. The phone number is kept in preferences between visits, and a
 * one-second repeating timer feeds DynamicCodeTickListener.
 */
package com.elretor.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.RepeatingTimer;
import com.elretor.common.bindphone.PhoneAccountManager;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.gridpasswordview.GridPasswordView;

public class DynamicCodeLoginActivity extends AbsBaseActivity {
    String accountName;
    Button deleteButton;
    GridPasswordView codeInputView;
    EditText phoneInput;
    PhoneAccountManager loginManager;
    /**
     * Never read or written in this class.
     */
    boolean hasPendingCheck;
    Button nextButton;
    private LinearLayout phoneAndCodeLayout;
    private TextView phoneCodeView;
    private LinearLayout phoneTextLayout;
    /**
     * 0 is the phone-entry step and 1 is the code-entry step; installViews overwrites the default
     * with the intent's "state" extra.
     */
    int currentState = 0;
    private RepeatingTimer countDownTimer;
    /**
     * Filled from preferences before any view is set up; it is the number sent with the code, not
     * the text in phoneInput.
     */
    String phoneNumber;
    private SmsReceiver smsReceiver;
    /**
     * Set to true on the first next click in state 0 and never cleared here.
     */
    boolean phoneSubmitted;
    TextView resendCodeView;

    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The results of these two calls are not used.
                context.getContentResolver();
                Uri.parse("content://sms/inbox");
                String action = intent.getAction();
                AppLog.logDebug("InnerReceiver", "action:" + action);
                if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                    for (Object pdu : (Object[]) intent.getExtras().get("pdus")) {
                        SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                        String displayMessageBody = sms.getDisplayMessageBody();
                        AppLog.logDebug("InnerReceiver", "address:" + sms.getDisplayOriginatingAddress());
                        AppLog.logDebug("InnerReceiver", "content length:" + displayMessageBody.length());
                        // A message only counts if it contains one of two marker words and the
                        // screen is on the code step, so texts that arrive in state 0 are ignored.
                        if ((displayMessageBody.contains("imo") || displayMessageBody.contains("班聊")) && DynamicCodeLoginActivity.this.currentState == 1) {
                            // 取短信中第一段连续的4位数字作为验证码
                            String code = "";
                            int i = 0;
                            while (i < displayMessageBody.length()) {
                                char ch = displayMessageBody.charAt(i);
                                // A non-digit empties the run; a digit extends it. For the body
                                // "ab 12x3456", the run grows to "12", is emptied by 'x', then
                                // builds "3", "34", "345" and "3456", which stops the loop with
                                // code "3456".
                                String digits = (ch < '0' || ch > '9') 
                                		? "" 
                                		: code + ch;
                                        		if (digits.length() == 4) {
                                                    code = digits;
                                                    break;
                                                }
                                        		i++;
                                        		code = digits;
                            }
                            // If no four-digit run exists, code holds only the trailing run, for
                            // example "12", so nothing is filled in.
                            if (code.length() == 4) {
                                DynamicCodeLoginActivity.this.codeInputView.setPassword(code);
                                // Submits at once; since the state is 1, onNextClicked goes on to
                                // submitCode with the filled-in digits.
                                DynamicCodeLoginActivity.this.onNextClicked();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as missing pdus extras, is only printed, so a bad broadcast
                // never reaches the activity.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_dynamice_code);
        // Must run before updateViewsForState so state 0 can prefill the input with the saved
        // number.
        loadCachedPhone();
        this.mTitleBar.initTitle("", getString(R.string.enter_phone_number2));
        this.currentState = getIntent().getIntExtra("state", 0);
        this.phoneInput = (EditText) findViewById(R.id.et_process);
        this.resendCodeView = (TextView) findViewById(R.id.tv_resend_code);
        this.phoneCodeView = (TextView) findViewById(R.id.tv_phone_code);
        this.phoneTextLayout = (LinearLayout) findViewById(R.id.ll_phone_text);
        this.nextButton = (Button) findViewById(R.id.bt_process);
        this.deleteButton = (Button) findViewById(R.id.btn_delete);
        this.codeInputView = (GridPasswordView) findViewById(R.id.gpv_code);
        this.codeInputView.b();
        this.phoneAndCodeLayout = (LinearLayout) findViewById(R.id.ll_phone_and_code);
        this.loginManager = new PhoneAccountManager();
        // Sets the manager's action type to 4 before any request is made.
        this.loginManager.setActionType(4);
        this.smsReceiver = new SmsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // A high priority places this receiver early among those receiving the SMS broadcast; it
        // stays registered until onDestroy.
        intentFilter.setPriority(1000);
        registerReceiver(this.smsReceiver, intentFilter);
    }

    @Override
    protected void registerEvents() {
        this.deleteButton.setOnClickListener(new DynamicCodeClearClickListener(this));
        this.mTitleBar.setLeftBtnListener(new BackStepClickListener(this));
        this.nextButton.setOnClickListener(new SubmitClickListener(this));
        this.resendCodeView.setOnClickListener(new ResendCodeClickListener(this));
        this.phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        this.codeInputView.setOnPasswordChangedListener(new PasswordInputListener(this));
        this.loginManager.setVerifyPhoneListener(new VerifyPhoneCallback(this));
        this.loginManager.setCodeVerifyListener(new SendCodeCallback(this));
        // Renders the starting state; this depends on the views having already been looked up in
        // installViews.
        updateViewsForState();
    }

    final void showUnboundDialog() {
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this.mContext);
        confirmCancelDialog.setMessage(getString(R.string.phone_number_unbind));
        confirmCancelDialog.setSureText(getString(R.string.register_now));
        // The listener receives the dialog itself, so the register action can act on the dialog
        // that launched it.
        confirmCancelDialog.setSureClickListener(new RegisterClickListener2(this, confirmCancelDialog));
        confirmCancelDialog.show();
    }

    public void startCountDown() {
        // Cancelling the old timer first keeps only one countdown ticking when a code is requested
        // again.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new RepeatingTimer(1000L, null, 0);
        this.countDownTimer.setRepeating(true);
        this.countDownTimer.setPeriod(1000L);
        this.countDownTimer.setListener(new DynamicCodeTickListener(this));
        this.countDownTimer.start();
    }

    /**
     * Safe to call before any countdown has started, because the timer stays null until
     * startCountDown runs.
     */
    final void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    final void updateViewsForState() {
        switch (this.currentState) {
            case 0:
                this.phoneTextLayout.setVisibility(View.GONE);
                this.nextButton.setText(R.string.next_step);
                this.resendCodeView.setVisibility(View.GONE);
                this.mTitleBar.showLeftTextButton();
                this.mTitleBar.setBtnLeftText(getString(R.string.cancel));
                this.mTitleBar.setCenterText(getString(R.string.enter_phone_number2));
                // An empty saved number leaves whatever the input already holds.
                if (!TextUtils.isEmpty(this.phoneNumber)) {
                    this.phoneInput.setText(this.phoneNumber);
                }
                this.codeInputView.setVisibility(View.GONE);
                this.phoneAndCodeLayout.setVisibility(View.VISIBLE);
                return;
            case 1:
                this.phoneTextLayout.setVisibility(View.VISIBLE);
                this.nextButton.setText(R.string.in_work_chat);
                // Clears the phone box on entering the code step; from here the code is sent with
                // phoneNumber, not with this box.
                this.phoneInput.setText("");
                this.resendCodeView.setVisibility(View.VISIBLE);
                this.phoneCodeView.setText(formatPhone(this.phoneNumber));
                this.codeInputView.setVisibility(View.VISIBLE);
                this.phoneAndCodeLayout.setVisibility(View.GONE);
                this.mTitleBar.setLeftBtnVisible(true);
                this.mTitleBar.updateTitle("", getString(R.string.please_enter_verificationcode));
                // The resend link is shown but starts disabled.
                this.resendCodeView.setEnabled(false);
                return;
            default:
                return;
        }
    }

    /**
     * Only 0 moves forward, to 1; calling it again in state 1 does nothing, and the caller must
     * then call updateViewsForState to redraw.
     */
    final void advanceState() {
        switch (this.currentState) {
            case 0:
                this.currentState = 1;
                return;
            default:
                return;
        }
    }

    final String formatPhone(String phone) {
        return AppUtils.formatSpacedNumber(phone);
    }

    protected void onNextClicked() {
        switch (this.currentState) {
            case 0:
                if (!this.phoneSubmitted) {
                    this.phoneSubmitted = true;
                }
                // Sent on every click in state 0, not only the first; the flag above does not gate
                // it.
                submitPhone();
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.Next_verify_phone_number));
                return;
            case 1:
                submitCode();
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.login_verification_code));
                return;
            default:
                return;
        }
    }

    final void notifyLoginUi() {
        // Posting through runOnUiThread lets callbacks from any thread hand work to
        // DynamicCodeFinishRunnable on the main thread.
        runOnUiThread(new DynamicCodeFinishRunnable(this));
    }

    protected void submitPhone() {
        String phone = this.phoneInput.getText().toString().trim();
        if (phone != null) {
            // Removes the spaces a formatted number contains, so "123 4567 8901" is sent as
            // "12345678901".
            phone = phone.replace(" ", "");
        }
        this.loginManager.verifyPhone(phone, false);
        // The waiting dialog opens after the request has been issued.
        ShowWaitingDialog("");
    }

    protected void submitCode() {
        String password = this.codeInputView.getPassWord();
        // An empty grid shows a toast and sends no request.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showLongToastRes(this, R.string.code_not_empty);
            return;
        }
        String code = password.replace(" ", "");
        ShowWaitingDialog(getString(R.string.login_ing));
        this.loginManager.verifyCode(this.phoneNumber, code);
    }

    protected void saveLoginInfo() {
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        // Login type is set to phone with the stored number and an empty third value, and the
        // session is then cleared.
        loginCache.prepareLogin(NetworkConstants.LOGIN_TYPE_PHONE, this.phoneNumber, "");
        loginCache.setExtraToken(this.accountName);
        loginCache.clearSession();
        loginCache.setSecureFlag((byte) 1);
    }

    final void onLoginSuccess() {
        saveLoginInfo();
        IMOApp.getInstance().getLoginController().setAutoLogin(false);
        // The callback is registered by method name before the login starts, so onLoginResult is
        // in place when a result comes back; unBindEvents removes it.
        CallbackRegistry.getInstance().intSignature.register(this.mContext, "onLoginResult");
        // As LoginActivity.startLogin: a dropped connection is logged in again after this login.
        IMOApp.getInstance().getConnectLogic().setReconnectEnabled(false);
        IMOApp.getInstance().getConnectLogic().startLiteLogin(true); // the login with the code just checked
    }

    public void onLoginResult(Integer num) {
        // Results that arrive while on the phone step are dropped; otherwise the code is handed to
        // DynamicCodeResultRunnable on the UI handler.
        if (this.currentState == 1) {
            getMyUIHandler().post(new DynamicCodeResultRunnable(this, num.intValue()));
        }
    }

    final void saveCachedPhone() {
        // Stored under the "account" preferences with the key "dynameice_code_phone", the same key
        // that loadCachedPhone reads.
        PrefsUtil.savePref("account", new Object[]{"dynameice_code_phone", this.phoneNumber});
    }

    private void loadCachedPhone() {
        // The default "" means a first visit yields an empty number, not a saved one.
        this.phoneNumber = (String) PrefsUtil.getPref("account", new Object[]{"dynameice_code_phone", ""});
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Undoes the registration made in onLoginSuccess so a late login result does not reach
        // this activity.
        CallbackRegistry.getInstance().intSignature.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot tick after the activity is gone.
        cancelCountDown();
        try {
            // unregisterReceiver throws if the receiver is not registered, so a failure here is
            // printed and not rethrown.
            unregisterReceiver(this.smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
