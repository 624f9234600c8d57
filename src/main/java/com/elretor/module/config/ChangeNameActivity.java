/*
 * Lets the user edit their display name and submit it through the web profile-update request.
 * installViews fills the field from the "name" extra, and onClick validates the input before
 * calling changeName. The request's listener turns each outcome into a UI-handler message, and
 * MyHandleMsg handles it. On success the new name goes back to the caller as the "name" extra with
 * RESULT_OK.
 */
package com.elretor.module.config;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.common.user.UserEditProfileUpdateByWeb;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.user.IEditProfileListener;
import com.elretor.common.user.UserEditInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

public class ChangeNameActivity extends AbsBaseActivity implements View.OnClickListener{

	private Button back;
	private TextView complete;
	private EditText  enter_name;
	private String newName;
	/**
	 * Message what codes posted by the edit listener and dispatched in MyHandleMsg.
	 */
	private static final int Sucess = 0;
	private static final int Fail = 1;
	private static final int net_err = 2;
	@Override
	protected void installViews() {
		this.setContentView(R.layout.change_name_layout);
		String oldName =this.getIntent().getStringExtra("name");
		back = (Button) this.findViewById(R.id.btn_cgname_back);
		complete = (TextView) this.findViewById(R.id.tv_change_name_complete);
		enter_name = (EditText) this.findViewById(R.id.et_enter_name);
		enter_name.setText(oldName);
		enter_name.setSelection(enter_name.getText().length());
	}

	@Override
	protected void registerEvents() {
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cgname_back:
			finish();
			break;
		case R.id.tv_change_name_complete:
			// The name is trimmed before the check, so a name of only spaces is rejected like an
			// empty one.
			newName = enter_name.getText().toString().trim();
			if(TextUtils.isEmpty(newName)){
				final ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setDialogMsg(getResources().getString(com.elretor.R.string.name_not_allowed_empty));
				dialog.setConfirmText(getResources().getString(R.string.ok));
				dialog.show();
			}else{
				changeName(newName);
			}
		default:
			break;
		}
		
	}

	/**
	 * Shows the waiting dialog before sending. Each listener callback only posts a message and
	 * leaves the dialog and other UI work to MyHandleMsg. The int returned by the request is not
	 * used.
	 */
	private void changeName(String name) {
		UserEditInfo info = new UserEditInfo();
		info.setName(name);
		ShowWaitingDialog("正在修改...");
		editUserProfileByWeb(info, new IEditProfileListener() {
			@Override
			public void onEditProfile(UserEditInfo info) {

				getMyUIHandler().sendEmptyMessage(Sucess);
			}

			@Override
			public void onFail(UserEditInfo info, int retCode, String errMsg) {
				// the handler reads the return code from arg1
				getMyUIHandler().obtainMessage(Fail, retCode, 0).sendToTarget();
			}

			@Override
			public void onTimeOut(UserEditInfo info) {
				// A timeout is reported as a network error.
				getMyUIHandler().sendEmptyMessage(net_err);
			}
		});
		
	}
	
	@Override
	protected void MyHandleMsg(Message msg) {
		// Hides the waiting dialog first, whatever the outcome.
		HideWaitDialog();
		switch (msg.what) {
		case Sucess:
			IMOLoadUserHeadPic.getInstance().removeHeadCache(EngineConst.uId);
			// newName was set by onClick before the request started, so it holds the submitted
			// value.
			getIntent().putExtra("name", newName);
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case Fail:
			// Return code 3 shows a no-permission toast; any other code shows a generic failure
			// toast.
			if(msg.arg1 == 3){
				ToastUtil.designToast(getApplicationContext(), 0, "没有修改权限，请联系管理员", 0, false);
			}else{
				ToastUtil.designToast(getApplicationContext(), 0, "修改失败", 0, false);
			}
			break;
		case net_err:
			ToastUtil.designToast(getApplicationContext(), 0, R.string.wrong_net, 0, false);
			break;
		default:
			break;
		}
	}


	/** Sends the edit through UserEditProfileUpdateByWeb; the outcome comes back to the listener. */
	private static int editUserProfileByWeb(UserEditInfo info, IEditProfileListener listener) {
		UserEditProfileUpdateByWeb request = new UserEditProfileUpdateByWeb();
		request.setEditProfileListener(listener);
		return request.editUserProfile(info);
	}
}
