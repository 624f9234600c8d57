/*
 * An Android screen where the user types a corporation name, a corporation id and optional
 * verification text, then sends a join request through the corp business manager held by the app
 * singleton. installViews finds the views, and registerEvents wires the clear buttons, the text
 * watchers and the join button. bindEvents subscribes onApplyJoinCorp to the manager's reply
 * event. That reply hides the waiting dialog and posts MSG_TOAST to the UI handler, and
 * MyHandleMsg then returns the corp name with RESULT_OK or shows an error toast.
 */
package com.elretor.module.join;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CIdGenerator;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog;

public class ApplyJoinCorpActivity extends AbsBaseActivity 
{
	
	/**
	 * Upper bound on the trimmed verification text; anything longer is cut back to this many
	 * characters.
	 */
	protected static final int MAX_VERIFY_LENGTH = 15;
	private EditText edit_corp_name, edit_corp_id, edit_verify;
	private Button btn_del_corp_name, btn_del_corp_id, btn_del_corp_verify;
	private Button btn_join;
	private int reqBizId;
	/**
	 * A new dialog is created on every join click; HideWaitingDialog dismisses only the latest
	 * one.
	 */
	private WaitingDialog dialog;
	
	public final int MSG_TOAST = 1;
	@Override
	protected void installViews() 
	{
		setContentView(R.layout.apply_join_corp);
		edit_corp_name = (EditText) findViewById(R.id.edit_corp_name);
		edit_corp_id = (EditText) findViewById(R.id.edit_corp_id);
		edit_verify = (EditText) findViewById(R.id.edit_verify);
		btn_del_corp_name = (Button) findViewById(R.id.btn_delete_corp_name);
		btn_del_corp_id = (Button) findViewById(R.id.btn_delete_corp_id);
		btn_del_corp_verify = (Button) findViewById(R.id.btn_delete_verify);
		btn_join = (Button) findViewById(R.id.btn_join);
	}
	
	/**
	 * Posts to the UI thread, so it works from any caller; the dialog cannot be closed by touching
	 * outside it.
	 */
	public void ShowWaitingDialog()
	{
		runOnUiThread
		(
				new Runnable()
				{
					public void run()
					{
						dialog = new WaitingDialog(ApplyJoinCorpActivity.this, ApplyJoinCorpActivity.this.getResources().
								getString(R.string.joining));
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				}
		);
	}


	/**
	 * The null check covers a reply that arrives before any dialog was created.
	 */
	public void HideWaitingDialog() 
	{
		runOnUiThread
		(
				new Runnable()
				{
					public void run()
					{
						if (dialog != null)
							dialog.dismiss();
					}
				}	
		);
	}
	
	@Override
	protected void MyHandleMsg( Message msg )
	{
		switch ( msg.what )
		{
		
			case MSG_TOAST:
			{
				int retcode = msg.arg1;
				String errmsg = (String)msg.obj;
				
				// A retcode of 0 means success; the corp name is read from the field when the
				// reply is handled, not when it was sent.
				if (retcode == 0)
				{
					ToastUtil.designToast(mContext, R.string.apply_success, Toast.LENGTH_SHORT, 0, true);
					Intent intent = new Intent();
					intent.putExtra("corpName", edit_corp_name.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else
				{
					// The message from the reply is replaced by the manager's text for this
					// retcode; if that is empty, the wrong_net string is shown.
					errmsg = IMOApp.getApp().getCoprBizManager().getErrorMessage(retcode);
					ToastUtil.designToast(mContext, mContext.getResources().getString(R.string.err), 
							TextUtils.isEmpty(errmsg) ? mContext.getResources().getString(R.string.wrong_net) :
								errmsg, Toast.LENGTH_SHORT, false);
				}
				break;
			}
		}
	}

	/**
	 * Returns the cached mobile number, or "" when there is no login helper.
	 */
	private String getLocalPhoneNumber() 
	{
		LoginCacheHelper helper = LocalCacheHelper.getLocalCacheInstance()
				.getLoginHelper();
		return ((helper != null) ? helper.getMoblie():"");
	}
	
	@Override
	protected void bindEvents()
	{
		super.bindEvents();
		// Binding is by method name, so onApplyJoinCorp must keep this name and its (Integer,
		// String, Integer, String) parameters to keep receiving replies.
		IMOApp.getApp().getCoprBizManager().evt_onApplyJoinCorp.Bind(this, "onApplyJoinCorp");
	}
	
	@Override
	protected void unBindEvents()
	{
		super.unBindEvents();
		IMOApp.getApp().getCoprBizManager().evt_onApplyJoinCorp.UnBind(this);
	}
	
	/**
	 * Hands the result to the UI handler so that the toast, setResult and finish all run in
	 * MyHandleMsg.
	 */
	public void onApplyJoinCorp( Integer retcode, String errmsg, Integer reqId, String uid )
	{
		HideWaitingDialog();
		
		Message msg = new Message();
		msg.what = MSG_TOAST;
		// retcode is unboxed here, so a null value would throw.
		msg.arg1 = retcode;
		msg.obj = errmsg;
		getMyUIHandler().sendMessage(msg);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Same enable rule as the two text watchers, applied again here because the fields may
		// already hold text when the screen resumes.
		if (edit_corp_name.getText().toString().trim().length() > 0 &&
			edit_corp_id.getText().toString().trim().length() > 0)
		{
			btn_join.setEnabled(true);
		}
		else
		{
			btn_join.setEnabled(false);
		}
	}

	@Override
	protected void registerEvents() 
	{
		btn_join.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The dialog stays up until the reply reaches onApplyJoinCorp.
				ShowWaitingDialog();
				reqBizId = CIdGenerator.GetNextId();
				String phoneNum = getLocalPhoneNumber();
				// Spaces are stripped before sending, e.g. "123 456" becomes "123456".
				if (phoneNum != null && phoneNum.contains(" "))
				{
					phoneNum = phoneNum.replace(" ", "");
				}
				// Name and id are trimmed, but the verification text is sent as typed; -1 and
				// false are fixed arguments.
				IMOApp.getApp().getCoprBizManager().applyJoinCorp(phoneNum, reqBizId, 
						edit_corp_name.getText().toString().trim(), edit_corp_id.getText().toString().trim(), -1, 
						edit_verify.getText().toString(), false);
			}
		});
		Button btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btn_del_corp_name.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				edit_corp_name.setText("");
			}
		});
		btn_del_corp_id.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				edit_corp_id.setText("");
			}
		});
		btn_del_corp_verify.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				edit_verify.setText("");
			}
		});
		edit_corp_name.addTextChangedListener(new TextWatcher()
		{
			int needTipFlag = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable text)
			{
				String clip = text.toString();
				if (!TextUtils.isEmpty(clip))
				{
					// Pasted text holding the corp name label followed by the corp id label is split into the two fields
					if (clip.contains(mContext.getResources().getString(R.string.corp_name)) && 
						clip.indexOf(mContext.getResources().getString(R.string.corp_id),
								clip.indexOf(mContext.getResources().getString(R.string.corp_name))
								+ mContext.getResources().getString(R.string.corp_name).length()) >= 0)
					{
						// This assumes the name label starts the pasted text. With labels "Name:"
						// and "ID:", the text "Name:AcmeID:42" gives "Acme" and "42". setText
						// re-enters this watcher, and the new text has no id label, so it is not
						// split again.
						String temp_name = clip.substring(mContext.getResources().getString(R.string.corp_name).length());
						temp_name = temp_name.substring(0, temp_name.indexOf(
								mContext.getResources().getString(R.string.corp_id)));
						
						String temp_id = clip.substring(clip.indexOf(mContext.getResources().getString(R.string.corp_id)));
						temp_id = temp_id.substring(mContext.getResources().getString(R.string.corp_id).length());
						edit_corp_name.setText(temp_name);
						edit_corp_id.setText(temp_id);
					}
				}
				// The clear button appears only when the field has non-blank text.
				if (edit_corp_name.getText().toString().trim().length() > 0)
				{
					btn_del_corp_name.setVisibility(View.VISIBLE);
				}
				else
				{
					// For blank or whitespace-only text the caret moves to 0, the trimmed length.
					edit_corp_name.setSelection(edit_corp_name.getText().toString().trim().length());
					btn_del_corp_name.setVisibility(View.GONE);
				}
				
				// Join needs both name and id to be non-blank; keep this in step with the id
				// watcher and onResume.
				if (edit_corp_name.getText().toString().trim().length() > 0 &&
					edit_corp_id.getText().toString().trim().length() > 0)
				{
					btn_join.setEnabled(true);
				}
				else
				{
					btn_join.setEnabled(false);
				}
			}
		});
		
		edit_corp_id.addTextChangedListener(new TextWatcher()
		{
			int needTipFlag = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) 
			{
				if (edit_corp_name.getText().toString().trim().length() > 0 &&
						edit_corp_id.getText().toString().trim().length() > 0)
				{
					btn_join.setEnabled(true);
				}
				else
				{
					btn_join.setEnabled(false);
				}
				if (edit_corp_id.getText().toString().trim().length() > 0)
				{
					btn_del_corp_id.setVisibility(View.VISIBLE);
				}
				else
				{
					edit_corp_id.setSelection(edit_corp_id.getText().toString().trim().length());
					btn_del_corp_id.setVisibility(View.GONE);
				}
			}
		});
		
		edit_verify.addTextChangedListener(new TextWatcher()
		{
			int needTipFlag = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) 
			{
				if (edit_verify.getText().toString().trim().length() > 0)
				{
					btn_del_corp_verify.setVisibility(View.VISIBLE);
				}
				else
				{
					edit_verify.setSelection(edit_verify.getText().toString().trim().length());
					btn_del_corp_verify.setVisibility(View.GONE);
				}
				// Example: typing a 16th character raises needTipFlag from 0 to 1 and shows the
				// tip. The setText that cuts the text back to 15 re-enters this watcher, which
				// takes the equal-length branch and raises the flag to 2, so the tip is not shown
				// twice.
				if (edit_verify.getText().toString().trim().length() > MAX_VERIFY_LENGTH)
				{
					needTipFlag++;
					if (needTipFlag == 1)
					{
						ToastUtil.aTimeShow(mContext, R.string.edit_veriinfo_max_tip);
					}
					edit_verify.setText(edit_verify.getText().toString().trim().substring(0, MAX_VERIFY_LENGTH));
					edit_verify.setSelection(edit_verify.getText().toString().trim().length());
				}
				else if(edit_verify.getText().toString().trim().length() < MAX_VERIFY_LENGTH)
				{
					needTipFlag = 0;
				}
				else
				{
					// Reaching exactly 15 characters by typing also shows the tip once.
					needTipFlag++;
					if (needTipFlag == 1)
					{
						ToastUtil.aTimeShow(mContext, R.string.edit_veriinfo_max_tip);
					}
				}
			}
		});
	}
	
	@Override
	protected void dispose()
	{
		// The view references are cleared after the base class disposes.
		super.dispose();
		edit_corp_name = null;
		edit_corp_id = null;
		edit_verify = null;
		btn_del_corp_name = null;
		btn_del_corp_id = null;
		btn_del_corp_verify = null;
	}

}
