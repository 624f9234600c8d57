/*
 * Lets the user edit their mobile number and submit it as a profile update. The text watcher flags
 * any change from the number passed in the "phone" extra, and the right title button then runs
 * saveChanges, which validates the number and sends the request. Listener callbacks post success
 * or failure messages to MyHandleMsg, which updates the cached profiles and storage on success.
 * The left button runs cancelChanges, which asks for confirmation when the text differs from the
 * original.
 */
package com.elretor.module.config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elretor.common.user.UserEditProfileUpdate;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CEventContainer;
import com.elretor.common.user.IEditProfileListener;
import com.elretor.common.user.UserEditInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.DialogFactory;
import com.elretor.util.ToastUtil;

public class TelephoneSetting extends AbsBaseActivity implements TextWatcher {

	EditText editText;
	
	/**
	 * Original number from the intent, set to an empty string when absent so the equals checks
	 * here never see null.
	 */
	String phone;
	/**
	 * Set once the text first differs from the original and never reset, even if the text is
	 * edited back.
	 */
	private boolean hasChange;
	private ProgressDialog dialog;// 提交进度
	private final int MSG_UPDATE_SUCCESS = 0;
	private final int MSG_UPDATE_FAIL = 1;
	
	/**
	 * Number submitted by saveChanges, kept so the success message can carry it.
	 */
	private String myMobile;
	
	@Override
	protected void installViews() {
		this.setContentView(R.layout.telephone);
		
		mTitleBar.initDefaultTitleBar("", resources.getString(R.string.myphone), "");
		mTitleBar.setRightBtnLayoutParams(getResources().getDimensionPixelSize(
				R.dimen.titlebar_leftbtn_height_organize), getResources()
				.getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));
		mTitleBar.setRightGone();
		mTitleBar.setLeftBtnListener(listener);
		mTitleBar.setRightTextViewListener(listener);
		editText = (EditText)findViewById(R.id.ed_telephone);
		editText.addTextChangedListener(this);
		Button button = (Button)findViewById(R.id.btn_delete);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.setText("");
				
			}
		});
		// Assigned before setText below, because the watcher added above compares against it as
		// soon as the text is set.
		phone = this.getIntent().getStringExtra("phone");
		
		if(!TextUtils.isEmpty(phone)){
			editText.setText(phone);
			CharSequence c = editText.getText();
			if(c instanceof Spannable){
				Spannable spanText = (Spannable)c;
				Selection.setSelection(spanText, c.length());
			}
		}else{
			phone="";
		}
	}

	@Override
	protected void registerEvents() {
		// The progress dialog is created here, and saveChanges calls it without a null check.
		dialog = DialogFactory.progressDialog(mContext,
				getResources().getString(R.string.commiting));
	
	}

	@Override
	protected void unRegisterEvents() {
		CEventContainer.GetInst().evt_OnModifyUserExtInfo.UnBind(this);
	}

	
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				cancelChanges();
				break;
			case R.id.btn_right_textview:
				saveChanges();
				break;
			}
		}
	};

	/**保存更改*/
	private void saveChanges() {
		// An empty field passes isMobileNO, so clearing the number can be submitted as an empty
		// mobile.
		boolean hasMobile = isMobileNO(editText.getText().toString());
		// If the text has not changed since the screen opened, saving does nothing.
		if(!hasChange){
			
		}else if(!hasMobile){
			DialogFactory.imoSureDialog(this, getResources().getString(R.string.phone_format));
		}else{
			if(!dialog.isShowing()){
				dialog.show();
			}
			myMobile = editText.getText().toString();
			UserEditInfo info = new UserEditInfo();
			info.setMobile(myMobile);
			editUserProfile(info, new IEditProfileListener() {
				@Override
				public void onEditProfile(UserEditInfo info) {
					Message message = new Message();
					message.obj = myMobile;
					message.what = MSG_UPDATE_SUCCESS;
					getMyUIHandler().sendMessage(message);
					
					
				}

				@Override
				public void onFail(UserEditInfo info, int retCode, String errMsg) {
					Message message = new Message();
					message.what = MSG_UPDATE_FAIL;
					message.arg1 = retCode;
					getMyUIHandler().sendMessage(message);
					
				}

				@Override
				public void onTimeOut(UserEditInfo info) {
					
					// A timeout is sent as a failure with arg1 -1, which MyHandleMsg shows as a
					// network error.
					Message message = new Message();
					message.what = MSG_UPDATE_FAIL;
					message.arg1 = -1;
					getMyUIHandler().sendMessage(message);
					
				}
			});

		}
		

	
	}

	/**取消更改*/
	private void cancelChanges() {
		
		// Leaves at once when the text equals the original; otherwise the hint dialog's confirm
		// button finishes the activity.
		if(editText.getText().toString().equals(phone)){
			finish();
		}else{
			AlertDialog hintDialog = DialogFactory.hintDialog(this,
					getResources().getString(R.string.cancel_Setting),
					getResources().getString(R.string.ok),
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			hintDialog.show();
			
		}
	}
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including the clear button's setText("").
		if(!phone.equals(editText.getText().toString())){
			hasChange = true;
			mTitleBar.setRightTxt(getResources().getString(R.string.complete));
		}
		
	}
	 /** 
     * 验证手机号码 
     *  
     * @param mobiles 
     * @return 以1开头的11位号码或空串时为true 
     */  
    public boolean isMobileNO(String mobiles) {
        // Only the length and first character are checked. Example: "13812345678" and "" pass,
        // while "2381234567" and the 10-character "1381234567" fail.
        if ((mobiles.startsWith("1") && mobiles.length() == 11) || mobiles.equals("")) {
            return true;
        }
        return false;
    }
    
    
    
    
	public void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a showing progress dialog is not left attached to
		// the destroyed window.
		dismissDialog();
		super.onDestroy();
	}
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_SUCCESS:
			try {

				if (null != dialog) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// The new number is written to the local cache's own profile, to IMOStorage by
				// uid, and to the user manager's extended info for the current uid and cid, and
				// only then is RESULT_OK returned.
				UserProfileItem profileItem = LocalCacheHelper.getLocalCacheInstance().getSelf();
				profileItem.setMobile(String.valueOf(msg.obj));
				IMOStorage.getInstance().updateUserBaseInfoMoblie(
						profileItem.getUid(), profileItem.getMobile());

				UserProfileItem employeeProfileItem = IMOApp.getApp().getUserManager().getUserExtInfo(EngineConst.uId,EngineConst.cId);
				employeeProfileItem.setMobile(String.valueOf(msg.obj));
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				// If any of those updates throws, the dialog is dismissed and the activity stays
				// open.
				dialog.dismiss();
				e.printStackTrace();
			}
			break;
		case MSG_UPDATE_FAIL:
			if (null != dialog) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			int ret = msg.arg1;
			// Code 3 shows a no-permission toast and -1, which timeouts also use, shows a
			// network-error toast; any other code shows a generic failure toast.
			if(ret == 3){
				ToastUtil.designToast(getApplicationContext(), 0, "没有修改权限，请联系管理员", 0, false);
			}else if(ret == -1){
				ToastUtil.designToast(TelephoneSetting.this, R.string.err, R.string.wrong_net, 0, false);
			}else{
				ToastUtil.designToast(getApplicationContext(), 0, "修改失败", 0, false);
			}
			break;
		
		default:
			break;
		}
		
		// Every message is also passed on to the base class handler.
		super.MyHandleMsg(msg);
	}

	/** Sends the edit through UserEditProfileUpdate; the outcome comes back to the listener. */
	private static int editUserProfile(UserEditInfo info, IEditProfileListener listener) {
		UserEditProfileUpdate request = new UserEditProfileUpdate();
		request.setEditProfileListener(listener);
		return request.editUserProfile(info);
	}
}
