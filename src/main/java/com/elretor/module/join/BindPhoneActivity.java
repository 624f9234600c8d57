/*
 * Collects a phone number and a verification code and binds the number, either for a logged-in
 * user or, when the intent's loginState is false, as a step before login (bindMode 1).
 * PhoneAccountManager sends and checks the code and binds the account, reporting through the
 * listeners set in registerEvents. The listener set on the shared BindPhoneManager in
 * registerEvents is removed again in dispose. Requesting a code starts a one-second repeating
 * countdown and disables the request button until resetVerifyButton re-enables it and cancels the
 * timer.
 */
package com.elretor.module.join;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.RepeatingTimer;
import com.elretor.common.bindphone.BindPhoneManager;
import com.elretor.common.bindphone.PhoneAccountManager;
import com.elretor.global.LocalCacheHelper;
import com.elretor.task2.CallbackRegistry;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.WaitingDialog2;

//*****************************************************************************************
/**
 * Binds a mobile phone number using a verification code.
 */
public class BindPhoneActivity extends AbsBaseActivity {
	private final String TAG;
	private LinearLayout finishLayout;
	Button bindButton;
	EditText phoneEdit;
	EditText verifyEdit;
	private TextView leftTitle;
	Button getVerifyButton;
	WaitingDialog2 loadingDialog;
	/**
	 * 0 for a logged-in user; readIntent sets 1 when the intent reports not logged in, and
	 * installViews then shows the before-login text.
	 */
	public int bindMode;
	private TextView bindTextView;
	private boolean loggedIn;
	private String bindPhone;
	boolean bindingFlag;
	/**
	 * At most one timer is kept; startCountdown cancels the old one before creating the next.
	 */
	private RepeatingTimer countdownTimer;
	BindPhoneManager loginManager;
	PhoneAccountManager verifyCodeSender;
	String pendingPhone;
	ConfirmCancelDialog errorDialog;
	
	
	public BindPhoneActivity() {
		this.bindMode = 0;
		this.TAG = "BindPhoneActivity";
		// Defaults to true, so an intent without "loginState" is treated as logged in.
		this.loggedIn = true;
	}
	
	protected void installViews() {
		setContentView(R.layout.bind_phone);
		finishLayout = (LinearLayout) findViewById(R.id.ll_finish);
		phoneEdit = (EditText) findViewById(R.id.edit_input_phone);
		verifyEdit = (EditText) findViewById(R.id.edit_input_verify);
		leftTitle = (TextView) findViewById(R.id.tv_title_left);
		bindTextView = (TextView) findViewById(R.id.tv_bind_text);
		bindButton = (Button) findViewById(R.id.btn_bind);
		getVerifyButton = (Button) findViewById(R.id.btn_get_verify);
		verifyCodeSender = new PhoneAccountManager();
		verifyCodeSender.setActionType(3);
		// Must run before the bindMode check below, because it is the only place bindMode becomes
		// 1.
		readIntent();
		// binding is required before login
		if (this.bindMode == 1) {
			this.bindTextView.setText(R.string.binding_mobile_phone_tologin);
		}
	}
	
	private void readIntent() {
		loggedIn = getIntent().getBooleanExtra("loginState", loggedIn);
		if (!loggedIn) {
			leftTitle.setVisibility(View.GONE);
			bindButton.setText(R.string.ok);
			bindMode = 1;
		}
		// May be null; registerEvents only fills the phone field when this is non-empty.
		bindPhone = getIntent().getStringExtra("bindPhone");
	}
	
	public void refreshUi() {
		runOnUiThread(new ShowVerifyingDialogRunnable(this));
	}
	
	public void HideWaitingDialog() {
		runOnUiThread(new DismissBindWaitingRunnable(this));
	}
	
	protected void registerEvents() {
		this.finishLayout.setOnClickListener(new BindPhoneReturnClickListener(this));
		this.bindButton.setOnClickListener(new BindPhoneSubmitClickListener(this));
		this.getVerifyButton.setOnClickListener(new GetVerifyCodeClickListener(this));
		this.phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(this));
		
		this.verifyCodeSender.setVerifyPhoneListener(new PhoneVerifyCallback(this));
		this.verifyCodeSender.setCodeVerifyListener(new VerifyCodeCallback(this));
		this.verifyCodeSender.setBindAccountListener(new BindAccountCallback(this));
		
		this.loginManager = BindPhoneManager.getInstance();
		this.loginManager.setVerifyListener(new BindPhoneVerifyCallback(this));
		if (!TextUtils.isEmpty(this.bindPhone)) {
			this.phoneEdit.setText(this.bindPhone);
		}
		// Places the cursor after any prefilled number.
		this.phoneEdit.setSelection(this.phoneEdit.length());
	}
	
	/**
	 * Sends the code request, starts the countdown and shows the 60-second label with the button
	 * disabled.
	 */
	final void startVerify(String val) {
		verifyCodeSender.verifyPhone(val, true);
		startCountdown();
		getVerifyButton.setText(getResources().getString(R.string.reloading1) + "（60s）");
		getVerifyButton.setEnabled(false);
	}
	
	final void showSendFailure() {
		runOnUiThread(new ForceRebindDialogRunnable(this));
	}
	
	protected void saveBindPhone(String phone) {
		LocalCacheHelper.getInstance().getLoginCache().setMobile(phone);
	}
	
	final void resetVerifyButton() {
		getVerifyButton.setText(getResources().getString(R.string.get_verify_number));
		getVerifyButton.setEnabled(true);
		cancelCountdown();
	}
	
	/**
	 * Cancelling an existing timer first keeps two countdowns from driving the button at once.
	 */
	public void startCountdown() {
		
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
		}
		this.countdownTimer = new RepeatingTimer(1000L, null, 0);
		this.countdownTimer.setRepeating(true);
		this.countdownTimer.setPeriod(1000L);
		this.countdownTimer.setListener(new VerifyCountdownListener(this));
		this.countdownTimer.start();
	}
	
	private void cancelCountdown() {
		if (this.countdownTimer != null)
			this.countdownTimer.cancel();
	}
	
	/**
	 * Only a trimmed number of exactly 13 characters enables the buttons. The verify button is
	 * re-enabled only when it shows the idle label, so a running countdown keeps it disabled.
	 */
	protected void onResume() {
		super.onResume();
		String phone = this.phoneEdit.getText().toString().trim();
		if (phone.length() == 13) {
			String title = this.getVerifyButton.getText().toString();
			if (title.equals(getResources().getString(R.string.get_verify_number)))
				this.getVerifyButton.setEnabled(true);
			else
				this.getVerifyButton.setEnabled(false);
			
			this.bindButton.setEnabled(true);
		} else {
			this.getVerifyButton.setEnabled(false);
			this.bindButton.setEnabled(false);
		}
	}
	
	protected void bindEvents() {
		super.bindEvents();
	}
	
	protected void unBindEvents() {
		super.unBindEvents();
		CallbackRegistry.getInstance().intSignature.unregister(this);
	}
	
	/**
	 * 0 posts the success runnable; -1 hides the dialog and posts the failure toast; other
	 * non-zero codes are ignored.
	 */
	public void OnLilteLoginResult(Integer retCode) {
		if (retCode.intValue() != 0) {
			if (retCode.intValue() == -1) {
				HideWaitingDialog();
				getMyUIHandler().post(new LoginFailToastRunnable(this));
			}
			return;
		}
		getMyUIHandler().post(new BindPhoneSuccessRunnable2(this));
	}
	
	protected void dispose() {
		super.dispose();
		finishLayout = null;
		bindButton = null;
		phoneEdit = null;
		verifyEdit = null;
		loadingDialog = null;
		// Cancels the countdown so its listener stops firing after the screen is gone.
		cancelCountdown();
		if (loginManager != null) {
			// The manager comes from BindPhoneManager.getInstance, so its listener is cleared to
			// stop it calling back into this activity.
			loginManager.setVerifyListener(null);
		}
	}
}
