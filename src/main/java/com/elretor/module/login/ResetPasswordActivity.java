/*
 * Runs a three-stage password reset: send a code to a phone number, check the SMS code, then set a
 * new password. The step field drives onNextClick, which picks the request for the main button,
 * and updateViewsForStep, which rearranges one shared layout; advanceStep moves step forward and
 * does not redraw. registerApi, set to action type 2, carries all three requests and reports back
 * through the three callbacks attached in registerEvents. An SMS receiver fills the code grid, and
 * a one-second timer drives the resend label while the code stage is shown.
 */
package com.elretor.module.login;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.RepeatingTimer;
import com.elretor.common.bindphone.PhoneAccountManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.gridpasswordview.GridPasswordView;

public class ResetPasswordActivity extends AbsBaseActivity {
    Step step = Step.verifyPhone;//1-验证手机号;2-验证短信验证码;3-重置密码
    Button deleteButton;
    Button processButton;//下一步操作
    EditText phoneInput;//验证手机号
    /**
     * Used by verifyCode and resetPasswordByCode; this class never assigns it.
     */
    String phoneNumber;

    TextView resendText;

    EditText pwdInput;//密码输入框
    private GridPasswordView codeInput;
    private TextView pwdAlertText;
    private TextView phoneCodeText;
    private CheckBox showPwdCheckBox;

    private LinearLayout phoneAndCodeLayout;
    private LinearLayout pwdLayout;
    PhoneAccountManager registerApi;
    private RepeatingTimer countDownTimer;
    /**
     * Neither isVerified nor verifyToken is assigned in this class; verifyToken is passed to
     * resetPasswordByCode.
     */
    boolean isVerified;
    String verifyToken;

    private WaitingDialog2 loadingDialog;
    private SmsReceiver smsReceiver;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_reset_pwd);
        mTitleBar.showTitles("", getResources().getString(R.string.reset_password));//标题

        phoneInput = (EditText) findViewById(R.id.et_process);
        pwdInput = (EditText) findViewById(R.id.et_pwd);

        processButton = (Button) findViewById(R.id.bt_process);
        resendText = (TextView) findViewById(R.id.tv_resend_code);

        deleteButton = (Button) findViewById(R.id.btn_delete);
        pwdAlertText = (TextView) findViewById(R.id.tv_pwd_alert);
        phoneCodeText = (TextView) findViewById(R.id.tv_phone_code);

        phoneAndCodeLayout = (LinearLayout) findViewById(R.id.ll_phone_and_code);
        pwdLayout = (LinearLayout) findViewById(R.id.ll_pwd);

        showPwdCheckBox = (CheckBox) findViewById(R.id.cb_show_pwd);
        codeInput = (GridPasswordView) findViewById(R.id.gpv_code);
        codeInput.b();

        registerApi = new PhoneAccountManager();
        registerApi.setActionType(2);//重置密码
        // The SMS receiver listens for incoming-message broadcasts at priority 1000 and stays
        // registered until onDestroy.
        smsReceiver = new SmsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(1000);
        registerReceiver(smsReceiver, intentFilter);
        // Draws the starting stage, verifyPhone, since nothing in this class picks a different
        // one.
        updateViewsForStep();//针对不同的状态UI更新

        IMOApp.getInstance().startAppService();
        IMOApp.getInstance().reportEvent("client_event", "findpwd_link_click");

    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new ResetCloseClickListener(this));//头部标题
        deleteButton.setOnClickListener(new ResetClearClickListener(this));
        registerApi.setVerifyPhoneListener(new ResetVerifyPhoneCallback(this));
        registerApi.setCodeVerifyListener(new ResetCodeCallback(this));
        registerApi.setSetPwdListener(new ResetPasswordCallback(this));

        processButton.setOnClickListener(new ResetSubmitClickListener(this));
        resendText.setOnClickListener(new ResetResendClickListener(this));
        phoneInput.addTextChangedListener(new ResetPhoneTextWatcher(this));
        showPwdCheckBox.setOnCheckedChangeListener(new ResetShowPasswordListener(this));
        codeInput.setOnPasswordChangedListener(new ResetPasswordInputListener(this));
    }

    /**
     * 验证码验证
     */
    private void verifyCode() {
        // An empty code shows a toast and sends nothing; here the request is sent before the
        // loading dialog is shown.
        String mCode = codeInput.getPassWord();//输入的短信校验码
        if (TextUtils.isEmpty(mCode)) {
            ToastUtil.showLongToast(this, "校验码不能为空");
        } else {
            registerApi.verifyCode(phoneNumber, mCode);
            showLoading("验证中...");
        }
    }


    /**
     * 发送重置码
     */
    protected void sendResetCode() {
        // The number is sent exactly as typed, without trimming or removing spaces.
        String phone = phoneInput.getText().toString();
        registerApi.verifyPhone(phone, false);
        IMOApp.getInstance().reportEvent("client_event",
                "findpwd_next_verify_link_click");
        showLoading("发送中...");
    }

    /**
     * 重新设置密码，请求
     */
    private void submitNewPassword() {

        String pwd = pwdInput.getText().toString();
        // Accepts 6 to 16 characters with no Chinese, so a 17-character password fails; a failure
        // recolors the alert and sets its text, and the reSetPwd stage has already made the alert
        // visible.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16
                || AppUtils.containsChinese(pwd)) {
            pwdAlertText.setTextColor(getResources().getColor(R.color.password_wrong_notice));
            pwdAlertText.setText(R.string.pwd_err_length_of_the_pwd_suggestions);
            return;
        } else {
            IMOApp.getInstance().reportEvent("client_event",
                    "findpwd_next_newpwd_link_click");
            // Sends phoneNumber, the new password and verifyToken together.
            registerApi.resetPasswordByCode(phoneNumber, pwd, verifyToken);
            showLoading("重置中...");
        }
    }

    /**
     * 根据step刷新UI，不同的步骤，UI显示不同
     */
    final void updateViewsForStep() {
        if (step == Step.verifyPhone) {
            processButton.setText(R.string.verify_mobile_phone);//验证手机号按钮
            processButton.setEnabled(false);//默认不可点击
            phoneCodeText.setVisibility(View.INVISIBLE);
            resendText.setVisibility(View.GONE);//没有重发按钮
            pwdAlertText.setVisibility(View.GONE);

            /**重新对顶级布局*/
            phoneAndCodeLayout.setVisibility(View.VISIBLE);//加载布局
            codeInput.setVisibility(View.GONE);

        } else if (step == Step.verificationCode) {//验证验证码
            processButton.setText(R.string.next_step_set_new_password);
            resendText.setVisibility(View.VISIBLE);
            resendText.setEnabled(false);
            phoneInput.setText("");
            phoneInput.setHint(R.string.enter_code);
            // Restarts the resend countdown each time this stage is drawn.
            startCountdown();

            // The prompt containing the number is shown as plain text, with no colored span.
            String message = String.format(
                    getResources().getString(R.string.enter_phone_code),
                    phoneNumber);
            resendText.setText(getResources().getString(R.string.resend_code)
                    + "（60s）");
            phoneCodeText.setVisibility(View.VISIBLE);
            phoneCodeText.setText(message);
            pwdAlertText.setVisibility(View.GONE);

            /**重新对顶级布局*/
            phoneAndCodeLayout.setVisibility(View.GONE);
            codeInput.setVisibility(View.VISIBLE);
        } else if (step == Step.reSetPwd) {//重置密码
            codeInput.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.VISIBLE);
            phoneAndCodeLayout.setVisibility(View.GONE);
            resendText.setVisibility(View.GONE);
            // The alert is visible from the start of this stage; submitNewPassword only changes
            // its color and text on bad input.
            pwdAlertText.setVisibility(View.VISIBLE);
            processButton.setText(R.string.reset);
            phoneCodeText.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * reSetPwd is the last stage, so there step stays unchanged; updateViewsForStep must be called
     * afterwards to redraw.
     */
    final void advanceStep() {
        if (step == Step.verifyPhone) {
            step = Step.verificationCode;
        } else if (step == Step.verificationCode) {
            step = Step.reSetPwd;
        } else if (step == Step.reSetPwd) {

        }
    }

    /**
     * Does nothing while the activity is finishing; otherwise posts ResetRetryRunnable to the UI
     * handler.
     */
    final void postToUi() {
        if (isFinishing())
            return;
        getMyUIHandler().post(new ResetRetryRunnable(this));
    }

    /**
     * Routes the main button by stage: send the code, check the code, or submit the new password.
     */
    protected void onNextClick() {
        if (step == Step.verifyPhone) {//发送重置校验码
            sendResetCode();
        } else if (step == Step.verificationCode) {//验证短信校验码
            verifyCode();
        } else if (step == Step.reSetPwd) {//设置新密码
            submitNewPassword();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the timer and drops the SMS receiver; unregisterReceiver throws if the receiver is
        // not registered, so that call is wrapped.
        super.onDestroy();
        stopCountdown();
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three stages in order; advanceStep walks them from first to last.
     */
    enum Step {
        verifyPhone, verificationCode, reSetPwd;
    }
    /**
     * 开始倒计时
     * */
    public void startCountdown() {
        // Cancels any running timer first so that only one updates the resend label, then starts a
        // new one repeating every 1000 ms, with ResetTickListener handling the ticks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new RepeatingTimer(1000, null, 0);
        countDownTimer.setRepeating(true);
        countDownTimer.setPeriod(1000);
        countDownTimer.setListener(new ResetTickListener(this));
        countDownTimer.start();
    }


    /**
     * Does nothing if no timer was started.
     */
    final void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * 显示loading对话框
     * */
    public void showLoading(String loadMsg) {
        // The dialog is created once and made non-cancelable so the back key cannot dismiss it;
        // later calls only change its text and show it again.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new WaitingDialog2(this);
                loadingDialog.setCancelable(false);
            }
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
                            // resets the run: "x 12 3456" builds "12", resets, then stops at
                            // "3456". With no such run, pass ends as the trailing digits, or as
                            // empty.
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
