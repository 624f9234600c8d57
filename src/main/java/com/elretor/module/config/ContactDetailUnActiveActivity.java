/*
 * Shows an unactivated contact's name and phone number, taken from the launching intent, and lets
 * the user either add the number as a contact or invite it to the company, depending on the
 * enter_type extra. A click starts the matching request and shows a spinner in the button. Replies
 * come back on separate callbacks: onContactNotify for adding and InviteCallback for inviting.
 * Each callback updates the shared state field, then posts a message whose handler hides the
 * spinner and redraws through updateViewState. On back, the number and latest state go back to the
 * caller while the status label is showing.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.contact.ContactPageResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.common.corp.InviteJoinListener;
import com.elretor.common.corp.InviteResult;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.ContactInviteStatus;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情未激活界面
 */
public class ContactDetailUnActiveActivity extends AbsBaseActivity implements
		View.OnClickListener {
	private String logTag = "ContactDetailUnActiveActivity";
	TextView nameView;
	private TextView numberView;
	private Button sendButton;
	private WaitingDialog2 waitDialog;
	RelativeLayout nameLayout;
	private String contactName, phoneNumber;
	/**
	 * Invite status, read from the intent extra "state" and overwritten by the add and invite
	 * callbacks; updateViewState reads it to pick labels, and closeWithResult returns it to the
	 * caller.
	 */
	int state;// 0未被邀请 1已经被邀请
	TextView invitingText;
	private ImageView loadingImage = null;
	
	private final int typeNone = 0;// 原始
	private final int typeInvited = 1;// 已邀请
	private final int typeRequested = 2;// 已请求，但未通过
	private int defaultState = 6;
	/**
	 * Any value other than 0 is treated as company mode by updateViewState and onClick.
	 */
	private int enterType = 0;// 0表示添加联系人。1表示添加公司

	@Override
	protected void installViews() {
		setContentView(R.layout.contact_detail_unactive_activity);
		nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
		nameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new WidthAdjustLayoutListener(this));
		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);
		sendButton = (Button) findViewById(R.id.send_btn);
		invitingText = (TextView) findViewById(R.id.tv_inviting);
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		
		contactName = getIntent().getStringExtra("name");
		phoneNumber = getIntent().getStringExtra("number");
		// A missing extra means typeNone, so an invite sent from this screen is then flagged as a
		// first invite.
		state = getIntent().getIntExtra("state", typeNone);
		enterType = getIntent().getIntExtra("enter_type", 0);
		// Spaces are stripped so the number shown, sent to the server and returned to the caller
		// has one form, e.g. "12 34 56" becomes "123456".
		if (phoneNumber != null && phoneNumber.contains(" ")) {
			phoneNumber = phoneNumber.replace(" ", "");
		}
		nameView.setText(contactName);
		numberView.setText(phoneNumber);
		AppLog.logError(logTag, "number=" + phoneNumber + ",name=" + contactName);
		
		initTitleBar();
		updateViewState();
	}


	/**
	 * Redraws the button and status label from enterType and state, at setup and after every
	 * reply. In contact mode the label shows only for typeInvited. In company mode the label is
	 * always visible and the button is re-enabled first. After that, state 1 disables the button
	 * as already added, while 2 and 4 both show the repeat-add text and the waiting-to-join label;
	 * other values keep the plain add-to-company button.
	 */
	public void updateViewState() {
		if (enterType == 0) {
			sendButton.setText(getResources().getString(R.string.add_banliao_contacts));
			if (state == typeInvited) {
				invitingText.setVisibility(View.VISIBLE);
				if (enterType == 0) {
					invitingText.setText("  邀请中  ");
					invitingText.setTextColor(0xFF14B7FC);
					invitingText.setBackgroundResource(R.drawable.add_contact_inviting_bg);
				} else {
					invitingText.setText("  未激活  ");
					invitingText.setTextColor(0xFFFF7E00);
					invitingText.setBackgroundResource(R.drawable.add_emplyee_un_active_bg);
				}
			} else {
				invitingText.setVisibility(View.GONE);
			}
		} else {
			invitingText.setVisibility(View.VISIBLE);
			invitingText.setText("");
			sendButton.setText(getResources().getString(R.string.add_to_corp));
			sendButton.setEnabled(true);
			switch (state) {
			case 1:
				sendButton.setEnabled(false);
				sendButton.setText(R.string.has_added);
				break;
			case 2:
				sendButton.setText(R.string.repeat_add_button);
				invitingText.setText(R.string.waitting_joint);
				break;
			case 4:
				sendButton.setText(R.string.repeat_add_button);
				invitingText.setText(R.string.waitting_joint);
				break;
			}
		}
	}
	

	private void initTitleBar() {
		mTitleBar.setLeftAndTitle("", resources.getString(R.string.phonebook_corpcontactlist_detail));
		mTitleBar.setLeftBtnListener(new ContactDetailUnActiveClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through closeWithResult so the caller can refresh this number's status
			// before the activity finishes.
			closeWithResult();
		}

		return false;
	}

	/**
	 * Returns RESULT_OK with number and state only while the status label is visible, that is in
	 * contact mode after an invite, or always in company mode; otherwise it finishes with no
	 * result set.
	 */
	final void closeWithResult() {
		if (invitingText.getVisibility() == View.VISIBLE) {
			Intent i = new Intent();
			i.putExtra("number", phoneNumber);
			i.putExtra("state", state);
			setResult(RESULT_OK, i);
		}
		finish();
	}

	@Override
	protected void registerEvents() {
		sendButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			if (enterType == 0) {
				// 添加联系人
				addContact();
			} else {
				//邀请入职
				inviteContact();
			}
			
			// The tracking event is reported on every click, including when the network check
			// above only showed an error toast; which event is sent depends on whether the server
			// config is personal.
			if (ServerConfig.isPersonal()) {
				IMOApp.getInstance().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.
						personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click));
			} else {
				IMOApp.getInstance().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.
						organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click));
			}
			break;
		}
	}
	
	@Override
	protected void MyHandleMsg(Message msg) {
		// Replies can arrive after the screen starts closing; once finishing, messages are dropped
		// so the views are not touched.
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {
		// Each case hides the spinner and then calls updateViewState, because hideLoading resets
		// the button to the add-contact text and the redraw puts back the mode-specific text.
		case 0:
			hideLoading();
			updateViewState();
			ToastUtil.showCustomToastView(
					this,
					getResources().getString(R.string.yaoqing_send_success),
					"", 0, true);
			break;
		case 1:
			hideLoading();
			updateViewState();
			// A null or empty text falls back to the generic add-fail string below.
			String errorString = (String) msg.obj;
			ToastUtil.showCustomToastView(
					mContext,
					mContext.getResources().getString(R.string.err),
					TextUtils.isEmpty(errorString) ? mContext.getResources().getString(R.string.add_fail)
							: errorString, 0, false);
			break;
		case 2:
			hideLoading();
			updateViewState();
			ToastUtil.showCustomToastDetailRes(mContext,
					R.string.no_authority_add_outside_contacts, 0,
					false);
			break;
		// Case 3 only restores the UI; the callbacks that send it show their own toast or send an
		// SMS first.
		case 3:
			hideLoading();
			updateViewState();
			break;
		}
	}

	private void hideLoading() {
		loadingImage.setVisibility(View.GONE);
		sendButton.setText(getResources().getString(R.string.add_banliao_contacts));
	}

	private void showLoading() {
		sendButton.setText("");
		loadingImage.setVisibility(View.VISIBLE);
	}

	public void dismissDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	private void addContact() {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastUtil.show(
					mContext,
					R.string.err,
					R.string.wrong_net, 0, false);
		} else {
			showLoading();
			
			// The batch add call takes a list, so the single number is wrapped; its outcome comes
			// back later through onContactNotify, not as a return value.
			List<String> mlist = new ArrayList<String>();
			mlist.add(phoneNumber);
			IMOApp.getInstance().getContactManager().addContactsByNumbers(mlist);
		}
	}
	
	private void inviteContact() {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastUtil.show(mContext, R.string.err, R.string.wrong_net, 0, false);
		} else {
			showLoading();

			// The boolean argument is true only when state is typeNone, so re-sends from an
			// invited or requested state pass false; the outcome arrives on InviteCallback.
			IMOApp.getInstance().getCorpBizManager().sendCorpMessage(phoneNumber, contactName, 1, state == typeNone ? true : false,
					new InviteCallback());
		}
	}

	/**
	 * Receives invite outcomes and only writes state before posting to the UI handler, which does
	 * all view work.
	 */
	class InviteCallback implements InviteJoinListener {
		final ContactDetailUnActiveActivity activity = ContactDetailUnActiveActivity.this;
		private InviteCallback() {
		}

		@Override
		public void onInviteJoin(InviteResult ir) {
			// A positive count marks the number invited; a count of 0 gives typeRequested, which
			// shows the repeat-add button and waiting label in company mode.
			if (ir.getMessage().getCount() > 0) {
				state = typeInvited;
			} else {
				state = typeRequested;
			}
			getMyUIHandler().obtainMessage(0).sendToTarget();
		}

		@Override
		public void onFail(InviteResult ir) {
			if (ir.getMessage() != null) {
				// The server's status replaces state so the redraw reflects it, e.g. status 4
				// shows the waiting-to-join label.
				state = ir.getMessage().getStatus();
			}

			int errorCode = ir.getErrorCode();
			String errorMsg = ir.getUserName();
			// Error code 62 is not shown as a failure: if the returned user is not in the company,
			// an SMS with the returned content goes to the returned number, otherwise an informed
			// toast is posted; either way message 3 only restores the UI.
			if (errorCode == 62) {
				if (!IMOApp.getInstance().getCorpInfoManager().isInCorp(ir.getUserId())) {
					AppUtils.sendSms(mContext, ir.getNumber(), ir.getSendContent());
				} else {
					getMyUIHandler().post(
							new ContactDetailInformedToastRunnable(this));
				}
				getMyUIHandler().obtainMessage(3).sendToTarget();
			} else {
				// Other errors pass the result's user-name text as the message text; MyHandleMsg
				// shows the generic add-fail text when it is empty.
				getMyUIHandler().obtainMessage(1, errorMsg).sendToTarget();
			}
		}

		@Override
		public void onTimeOut(String number, String sendContent) {
			// A timeout shows a network-error toast and restores the button, leaving state
			// unchanged.
			getMyUIHandler().post(new ContactDetailNetErrorToastRunnable(this));
			getMyUIHandler().obtainMessage(3).sendToTarget();
		}
	}


	/**
	 * 批量添加好友的回调
	 */
	public void onContactNotify(ContactResult result) {
		// Only results with transaction type 6 are handled; a null result or any other type is
		// ignored.
		if (result != null  && result.getResult().getTransType() == 6) {
			boolean isSuccess = result.getResult().isSuccess();
			AppLog.logError(logTag, "onContactNotify 1,add contacts,result=" + result.getResult());
			if (isSuccess) {//成功
				List<ContactInviteStatus> inviteList = ((ContactPageResult) result.getResult()).getInviteList();
				ContactInviteStatus status = null;
				if (inviteList != null && inviteList.size() > 0) {
					status = inviteList.get(0);
				}
				// Only the first invite entry is read, since this screen adds one number. Return
				// code 0 marks it invited and sends the success message, 107000003 sends message
				// 2, and any other code posts nothing.
				if (status != null) {
					if (status.getRetCode() == 0) {
						//添加成功
						state = typeInvited;
						getMyUIHandler().obtainMessage(0, 0).sendToTarget();
					} else if (status.getRetCode() == 107000003) {// 无权限添加外部联系人
						getMyUIHandler().obtainMessage(2).sendToTarget();
					}
				}	
			} else {//失败
				AppLog.logError(logTag, "onContactNotify 1,add contacts,failed!");
				List<ContactInviteStatus> inviteStatusList = ((ContactPageResult) result.getResult()).getInviteList();
				String errorMsg = null;
				// An empty or missing list gives an empty string, which MyHandleMsg turns into the
				// generic add-fail text; otherwise the first entry's return code is mapped to text
				// by the corp manager.
				if (inviteStatusList == null
						|| inviteStatusList.isEmpty()) {
					errorMsg = "";
				} else {
					int retCode = inviteStatusList.get(0).getRetCode();
					AppLog.logError(logTag, "onContactNotify 1,add contacts,failed!retCode="+retCode);
					errorMsg = IMOApp.getInstance().getCorpManager()
							.getErrorMessage(retCode);
				}
				getMyUIHandler().obtainMessage(1, errorMsg).sendToTarget();
			}
		}
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// Binding is by the string "onContactNotify", so that method must stay public under this
		// name and signature or results stop arriving.
		IMOApp.getInstance().getContactManager().contactNotifyEvent.bind(this, "onContactNotify");
	}


	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getContactManager().contactNotifyEvent.unbind(this);
	}

	@Override
	protected void dispose() {
		super.dispose();
		nameView = null;
		numberView = null;
		sendButton = null;
		invitingText = null;
		loadingImage = null;
		dismissDialog();
	}
}
