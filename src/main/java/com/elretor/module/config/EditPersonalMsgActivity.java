/*
 * Collects a name, mobile number and address for redeeming a gift, validates them and passes them
 * on. The submit button checks the fields in the order name, phone, address. It sets msg to the
 * label of the first failing field, then builds an error dialog that reads it. When all checks
 * pass, a confirmation dialog echoes the trimmed values. On confirm it starts
 * ScoreExchangeResActivity with those values plus the giftId from the launching intent, then
 * finishes this screen.
 */
package com.elretor.module.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPersonalMsgActivity extends AbsBaseActivity {

	private EditText edt_personal_name,edt_personal_tel,edt_personal_address;
	/**
	 * Label of the field that failed validation; it must be set before msgNotCompleteDialog() is
	 * called, because the dialog text is built from it at creation.
	 */
	private String msg;
	private Button btn_summit;
	private String giftId;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.layout_edit_personalmsg);
		edt_personal_name = (EditText)findViewById(R.id.edt_personal_name);
		edt_personal_tel = (EditText)findViewById(R.id.edt_personal_tel);
		edt_personal_address = (EditText)findViewById(R.id.edt_personal_address);
		bindEvents();
		
		Intent data = getIntent();
		// Requires the launching intent to carry extras with a "giftId" entry, which is passed
		// through unchanged to the result screen.
		giftId = data.getExtras().getString("giftId");
		
		
		btn_summit = (Button)findViewById(R.id.edt_submit);
		btn_summit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first failing field is reported; later fields are not checked once one
				// fails.
				if("".equals(edt_personal_name.getText().toString().trim())){
					msg = "姓名";
					msgNotCompleteDialog().show();
				}else if(edt_personal_tel.getText().length() < 0 || !isMobileNO(edt_personal_tel.getText().toString().trim())){
					msg = "手机号";
					msgNotCompleteDialog().show();
				}else if("".equals(edt_personal_address.getText().toString().trim())){
					msg = "地址";
					msgNotCompleteDialog().show();
				}else{
					// Each tap builds a fresh dialog, so it shows the values in the fields at the
					// moment of the tap.
					msgConfirmDialog().show();
				}
			}
		});
		
		
	}

	@Override
	protected void registerEvents() {
		mTitleBar.initDefaultTitleBar("",
				resources.getString(R.string.score_edite_information));
		mTitleBar.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds a confirmation dialog showing the trimmed entries; cancel only closes it, while
	 * confirm reads the edit fields again rather than the dialog's text.
	 */
	private Dialog msgConfirmDialog() {
		final Dialog dialog = new Dialog(EditPersonalMsgActivity.this, R.style.loadingDialogStyle);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_msgconfirm, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		
		TextView dialog_name = (TextView)view.findViewById(R.id.dialog_personal_name);
		TextView dialog_tel = (TextView)view.findViewById(R.id.dialog_personal_tel);
		TextView dialog_address = (TextView)view.findViewById(R.id.dialog_personal_address);
		
		dialog_name.setText(edt_personal_name.getText().toString().trim());
		dialog_tel.setText(edt_personal_tel.getText().toString().trim());
		dialog_address.setText(edt_personal_address.getText().toString().trim());
		
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The extra keys p_Name, p_Tele, p_Adds and giftId must match what
				// ScoreExchangeResActivity reads; finish() removes this form from the back stack.
				Intent intent = new Intent(EditPersonalMsgActivity.this,ScoreExchangeResActivity.class);
				intent.putExtra("p_Name", edt_personal_name.getText().toString().trim());
				intent.putExtra("p_Tele", edt_personal_tel.getText().toString().trim());
				intent.putExtra("p_Adds", edt_personal_address.getText().toString().trim());
				intent.putExtra("giftId", giftId);
				startActivity(intent);
				finish();
			}
		});
		return dialog;
	}
	
	/**
	 * Builds an error dialog whose message is a fixed prefix followed by msg, closed by its OK
	 * button.
	 */
	private Dialog msgNotCompleteDialog(){
		final Dialog dialog = new Dialog(EditPersonalMsgActivity.this, R.style.loadingDialogStyle);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_msg_notcomplet, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		
		TextView tv_dialog_msgerror = (TextView)view.findViewById(R.id.tv_dialog_msgerror);
		tv_dialog_msgerror.setText("请正确填写您的"+msg);
		
		Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		return dialog;
	}
	
	/**
	 * Matches whole strings of exactly 11 characters: a three-character prefix from the 13, 15 or
	 * 18 groups, then eight digits. For example "13812345678" matches, "14812345678" fails on the
	 * prefix, and "1381234567" fails on length.
	 */
	public boolean isMobileNO(String mobiles){
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches(); 
	}
}
