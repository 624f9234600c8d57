/*
 * Screen where the user changes the login password. On confirm, the old and new inputs are checked
 * in turn: each must be 6 to 20 characters with no Chinese characters, the old one must match the
 * cached login password, and the new one must differ from the old. When all checks pass, a waiting
 * dialog is shown and the user manager sends the new password. Success posts MODIFYSUCCESS to the
 * UI handler, which shows a toast and closes the screen; a timeout or failure only hides the
 * dialog. Two check boxes switch each field between masked and plain text.
 */
package com.elretor.module.organize.view;

import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.user.IUserSetPwdListener;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.Functions;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog;

public class ModifyPasswordActivity extends AbsBaseActivity {
	private final static String TAG = "ModifyPasswordActivity"; 
	/**
	 * Handler message code posted by the success callback of setPwd.
	 */
	private final int MODIFYSUCCESS = 1;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private TextView tv_pwd_alert1;
	private TextView tv_pwd_alert2;
	private Button bt_modify_ok;
	private CheckBox cb_show_oldpwd, cb_show_newpwd;
	private WaitingDialog dialog;
	
	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		// Success is handled here through the activity's handler rather than inside the listener
		// callback, so the toast and finish run from the handler's message.
		switch (msg.what) {
		case MODIFYSUCCESS:
			// 成功之后返回
			ToastUtil.designToast(mContext, R.string.toast_modify_success, Toast.LENGTH_SHORT, false);
			finish();
			break;
		}
	}
	
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_modifypassword);
		
		et_old_pwd = (EditText)findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText)findViewById(R.id.et_new_pwd);
		tv_pwd_alert1 = (TextView)findViewById(R.id.tv_pwd_alert1);
		tv_pwd_alert2 = (TextView)findViewById(R.id.tv_pwd_alert2);
		cb_show_oldpwd = (CheckBox)findViewById(R.id.cb_show_oldpwd);
		cb_show_newpwd = (CheckBox)findViewById(R.id.cb_show_newpwd);
		bt_modify_ok = (Button)findViewById(R.id.bt_modify_ok);
		
	}
	
	@Override
	protected void registerEvents() {
		int mTResIdm = R.string.modify_password;
		mTitleBar.initDefaultTitleBar("",resources.getString(mTResIdm));
		mTitleBar.setLeftBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		bt_modify_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Inputs are trimmed, so leading or trailing spaces never count as part of a
				// password.
				String str_oldpwd = et_old_pwd.getText().toString().trim();
				String mypwd = LocalCacheHelper.getLocalCacheInstance().getLoginHelper().getLoginPwd();
				String str_newpwd = et_new_pwd.getText().toString().trim();
				
				
				// Only the first failing check is reported. Lengths: "abc12" (5 characters) fails,
				// and anything from 6 through 20 characters passes this test.
				if(TextUtils.isEmpty(str_oldpwd) || str_oldpwd.length() < 6 || str_oldpwd.length() > 20 || Functions.hasChineseChar(str_oldpwd)){ // 判断密码是否为空
					tv_pwd_alert1.setTextColor(getResources().getColor(R.color.password_wrong_notice));
					tv_pwd_alert1.setText(R.string.pwd_err_length_of_the_pwd_suggestions);
				}else if(TextUtils.isEmpty(str_newpwd) || str_newpwd.length() < 6 || str_newpwd.length() > 20 || Functions.hasChineseChar(str_newpwd)){ // 判断密码是否为空
					tv_pwd_alert2.setTextColor(getResources().getColor(R.color.password_wrong_notice));
					tv_pwd_alert2.setText(R.string.pwd_err_length_of_the_pwd_suggestions);
				}else if(!str_oldpwd.equals(mypwd)){ // 判断旧密码
					ToastUtil.designToast(mContext, R.string.toast_error_oldpwd, Toast.LENGTH_SHORT, false);
				}else if(str_oldpwd.equals(str_newpwd)){ 
					ToastUtil.designToast(mContext, R.string.toast_error_newpwd, Toast.LENGTH_SHORT, false);
				}else if (!mypwd.equals(str_newpwd)) { // 判断新旧密码是否相同
					if (str_oldpwd.equals(mypwd)) {
						// The dialog is shown before the request, and each of the three listener
						// outcomes hides it.
						ShowWaitingDialog("");
						IMOApp.getApp()
								.getUserManager()
								.setPwd(str_newpwd,
										new IUserSetPwdListener() {
											@Override
											public void onSetPwd(
													String sucessPwd,
													String oldpwd) {
												HideWaitingDialog();
												getMyUIHandler().sendEmptyMessage(MODIFYSUCCESS);
											}
											@Override
											public void onTimeOut(
													String newPwd,
													String oldpwd) {
												// A timeout or failure leaves the screen open with
												// no message, so the user can try again.
												HideWaitingDialog();
											}

											@Override
											public void onFail(int ret,
													String errMsg) {
												HideWaitingDialog();
											}
										});
						}
				}
			}
		});
		
		cb_show_oldpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Switching the input type between visible and masked password controls
					// whether the text is shown.
					et_old_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		        } else {
		        	et_old_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        }
				// Puts the cursor at the end of the text after the input type changes.
				String pwd = et_old_pwd.getText().toString();  
				if (!TextUtils.isEmpty(pwd)) {  
					et_old_pwd.setSelection(pwd.length());		
				}
			}
		});
		
		// Same toggle as for the old password, applied to the new-password field.
		cb_show_newpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		        } else {
		        	et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        }
				String pwd = et_new_pwd.getText().toString();  
				if (!TextUtils.isEmpty(pwd)) {  
					et_new_pwd.setSelection(pwd.length());		
				}
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void dispose() {
		super.dispose();
	}

}
