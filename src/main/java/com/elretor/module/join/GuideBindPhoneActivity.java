/*
 * Collects a phone number and a verification code for binding a phone. The prompt texts, a
 * prefilled number and a force flag come from the launching intent. installViews reads the extras
 * before building the views, and registerEvents wires the buttons and the PhoneAccountManager
 * callbacks. A repeating 1000 ms timer drives the countdown on the code button, and dispose stops
 * it and resets the shared BindPhoneManager instance.
 */
package com.elretor.module.join;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.RepeatingTimer;
import com.elretor.common.bindphone.BindPhoneManager;
import com.elretor.common.bindphone.PhoneAccountManager;
import com.elretor.global.LocalCacheHelper;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.WaitingDialog2;

public class GuideBindPhoneActivity extends AbsBaseActivity {
    PhoneAccountManager smsHelper;
    EditText phoneEdit;
    EditText verifyEdit;
    Button getVerifyButton;
    private TextView verifyMessageView;
    private TextView verifyAlertView;
    WaitingDialog2 waitingDialog;
    private RepeatingTimer countDownTimer;
    Button verifiedButton;
    boolean forceBind;
    private String titleText;
    private String messageText;
    private String mobileText;
    String mobile;
    private Button skipButton;
    ConfirmCancelDialog dialog;
    private final String tag = "GuideBindPhoneActivity";
    BindPhoneManager timerHelper;
    Context baseContext;

    /**
     * Reads the extras textAlert, messageText, force and mobile; force defaults to false and the
     * strings stay null when absent. It also registers this screen's verify listener on the
     * BindPhoneManager instance.
     */
    private void readIntentExtras() {
        Intent i = this.getIntent();
        baseContext=this.getBaseContext();
        dialog=new ConfirmCancelDialog(GuideBindPhoneActivity.this);
        titleText = i.getStringExtra("textAlert");
        messageText=i.getStringExtra("messageText");
        forceBind=i.getBooleanExtra("force",false);
        mobileText=i.getStringExtra("mobile");
        timerHelper = BindPhoneManager.getInstance();
        timerHelper.setVerifyListener(new BindPhoneVerifyCallback2(this));
    }

    @Override
    protected void installViews() {
        this.readIntentExtras();
        setContentView(R.layout.activity_guide_bind_phone);
        phoneEdit = (EditText) findViewById(R.id.edit_input_phone);
        verifyEdit = (EditText) findViewById(R.id.edit_input_verify);
        verifyMessageView = (TextView)findViewById(R.id.tv_verify_message);
        verifyAlertView = (TextView)findViewById(R.id.tv_verify_alert);
        skipButton =(Button)findViewById(R.id.btn_skip_verificate);
        // With force set, the skip button is labelled back instead.
        if(forceBind){
            skipButton.setText(R.string.back);
        }
        if(messageText!=null){
            verifyMessageView.setText(messageText);
        }
        if(titleText !=null){
            verifyAlertView.setText(titleText);
        }
        // Numbers shorter than 11 characters are not prefilled. For 12345678901, the first insert
        // gives "123 45678901" and the second gives "123 4567 8901", 13 characters, which is the
        // length onResume checks for. Any characters beyond 11 stay in the last group.
        if (mobileText!=null&&mobileText.length()>=11){
            // show the number in groups of 3, 4 and 4 digits
            StringBuilder builder=new StringBuilder(mobileText);
            builder.insert(3, ' ');
            builder.insert(8, ' ');
            phoneEdit.setText(builder.toString());
        }
        // verifiedButton is the btn_get_verify button, which receives the code-request listener.
        // getVerifyButton is the btn_verificated button, which receives the verify listener.
        verifiedButton=(Button)findViewById(R.id.btn_get_verify);
        getVerifyButton= (Button) findViewById(R.id.btn_verificated);
        smsHelper = new PhoneAccountManager();
        smsHelper.setActionType(3);

    }

    /**
     * Both dialog helpers post to the UI thread, so the phone callbacks can call them from any
     * thread.
     */
    public void showWaitingDialog() {
        this.runOnUiThread(new ShowVerifyingDialogRunnable2(this));
    }

    @Override
    public void HideWaitingDialog() {
        this.runOnUiThread(new DismissVerifyingDialogRunnable(this));
    }

    final void dismissDialog() {
        this.runOnUiThread(new ShowConfirmDialogRunnable(this));
    }
    @Override
    protected void registerEvents() {
        skipButton.setOnClickListener(new NotNowClickListener(this));
        getVerifyButton.setOnClickListener(new VerifyClickListener(this));
        verifiedButton.setOnClickListener(new GetVerifyCodeClickListener2(this));
        phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher2(this));
        smsHelper.setVerifyPhoneListener(new PhoneVerifyCallback2(this));
        smsHelper.setCodeVerifyListener(new VerificationCodeCallback(this));
    }

    protected void sendVerifyCode(String phoneNumber) {
        LocalCacheHelper.getInstance().getLoginCache().saveMobile(phoneNumber);
    }

    /**
     * Returns the code button to its idle label, enables it and stops any countdown. onResume uses
     * that label to tell the idle state from a running countdown.
     */
    final void resetVerifyButton() {
        verifiedButton.setText(getResources().getString(R.string.get_verify_number));
        verifiedButton.setEnabled(true);
        this.cancelCountDown();
    }

    /**
     * Any earlier timer is cancelled first, so only one countdown ticks at a time;
     * CountdownListener is notified every 1000 ms.
     */
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new RepeatingTimer(1000,null,0);
        countDownTimer.setRepeating(true);
        countDownTimer.setPeriod(1000);
        countDownTimer.setListener(new CountdownListener(this));
        countDownTimer.start();
    }


    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 13 is the length of an 11-digit number once the two spaces are added. The code button is
        // enabled only while it shows its idle label, so a running countdown keeps it disabled.
        if (phoneEdit.getText().toString().trim().length() == 13) {
            if(verifiedButton.getText().toString().equals(getResources().getString(R.string.get_verify_number))){
                verifiedButton.setEnabled(true);
            }else {
                verifiedButton.setEnabled(false);
            }
            getVerifyButton.setEnabled(true);
        } else {
            verifiedButton.setEnabled(false);
            getVerifyButton.setEnabled(false);
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
    }

    @Override
    protected void dispose() {
        super.dispose();
        getVerifyButton=null;
        phoneEdit=null;
        verifyEdit=null;
        waitingDialog=null;
        // The countdown is stopped, and the BindPhoneManager instance is reset before the
        // reference to it is dropped.
        this.cancelCountDown();
        if (timerHelper != null) {
            timerHelper.resetInstance();
            timerHelper = null;
        }
        dialog=null;
    }
}
