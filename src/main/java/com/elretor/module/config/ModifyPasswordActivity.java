/*
 * Lets the user set a new password in one of two modes: a change with an old-password field, or a
 * reset when the login cache reports the session as not secure. In reset mode the old-password row
 * is hidden and the title changes. installViews finds the views, and registerEvents depends on
 * them to pick the mode and attach the back, save and show-password listener objects.
 * modifyPassword sends the new password, together with the cached account and token, through a new
 * PhoneAccountManager and reports back through PasswordSetCallback.
 */
package com.elretor.module.config;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.bindphone.PhoneAccountManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.util.ToastUtil;

public class ModifyPasswordActivity extends AbsBaseActivity {
	private final int modeFlag = 1;

	EditText editOldPwd;
	EditText editNewPwd;
	TextView alertOld;
	TextView alertNew;
	private CheckBox cbShowOld;
	private CheckBox cbShowNew;
	private Button btnModify;
	private LinearLayout llOldPwd;



	@Override
	protected void MyHandleMsg(Message msg) {
		// The base handler runs first; after it, message 1 adds the success toast.
		super.MyHandleMsg(msg);
		switch (msg.what) {
		case 1:
			ToastUtil.showCustomToastDetailRes(mContext,
					R.string.toast_modify_success, Toast.LENGTH_SHORT, false);
			break;
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.activity_modifypassword);
		editOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		editNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		alertOld = (TextView) findViewById(R.id.tv_pwd_alert1);
		alertNew = (TextView) findViewById(R.id.tv_pwd_alert2);
		cbShowOld = (CheckBox) this.findViewById(R.id.cb_show_oldpwd);
		cbShowNew = (CheckBox) this.findViewById(R.id.cb_show_newpwd);
		btnModify = (Button) this.findViewById(R.id.bt_modify_ok);
		llOldPwd = (LinearLayout) this.findViewById(R.id.ll_old_pwd);
	}

	@Override
	protected void registerEvents() {
		int titleResId = R.string.modify_password;
		// In reset mode the old-password row is set to GONE so it takes no space, and its alert
		// text is cleared.
		if (!LocalCacheHelper.getInstance().getLoginCache().isSecure()) {
			titleResId = R.string.reset_password;
			llOldPwd.setVisibility(View.GONE);
			alertOld.setText("");
		}
		mTitleBar.setTitleContent("", resources.getString(titleResId));
		mTitleBar.setLeftBtnListener(new ModifyPasswordBackListener(this));
		btnModify.setOnClickListener(new ModifyPasswordSaveListener(this));
		cbShowOld.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		cbShowNew.setOnCheckedChangeListener(new ConfirmPasswordVisibilityListener(this));
	}

	final void modifyPassword(final String newPassword) {
		LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
		// A new manager is made on each call, and its callback is set before the request so the
		// result can reach this activity.
		PhoneAccountManager mgr = new PhoneAccountManager();
		mgr.setSetPwdListener(new PasswordSetCallback(this));
		mgr.resetPasswordByToken(loginCache.getUserAccount(), newPassword, loginCache.getUserToken());
	}

	final void resetPassword(final String password) {
		IMOApp.getInstance().getUserManager().searchByKeyword(password, new SetPasswordListener(this));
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
