/*
 * Builds a confirm/cancel dialog that adds a text field under the message line, so the user can
 * type a value. Constructors set the cancel options before init inflates the layout. Both buttons
 * dismiss the dialog until their listeners are replaced. getEditText returns the field's text as
 * it stands at the moment of the call.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;

public class EditorConfirmCancleDialog extends Dialog {

	private TextView tv_sure, tv_msg, tv_cancel;
	private EditText ed_text;
	private boolean needCancelTxt = true;
	private String cancelStr;
	
	public EditorConfirmCancleDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		init(context);
	}

	private EditorConfirmCancleDialog(Context context, int theme) {
		super(context, theme);
		init(context);		
	}
	public EditorConfirmCancleDialog(Context context,String strHint) {
		super(context, R.style.loadingDialogStyle);
		// Stored before init, which reads it to choose the cancel label.
		this.cancelStr = strHint;
		init(context);		
	}
	public EditorConfirmCancleDialog(Context context,boolean need) {
		super(context, R.style.loadingDialogStyle);
		this.needCancelTxt = need;
		init(context);		
	}
	public String getEditText()
	{
		return ed_text.getText().toString();
	}
	private void init(Context context){
		View view = getLayoutInflater().inflate(R.layout.edit_confirm_cancle_dialog,null);
		tv_sure = (TextView) view.findViewById(  R.id.tv_sure);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		ed_text   = (EditText) view.findViewById(R.id.ed_text);
		// Only a hint equal to the one compared string changes the label and turns it black; null
		// or any other text keeps the layout's label.
		if (!TextUtils.isEmpty(cancelStr) && cancelStr.equals("否")) {
			tv_cancel.setText(cancelStr);
			tv_cancel.setTextColor(Color.BLACK);
		}
		if (needCancelTxt)
			tv_cancel.setVisibility(View.VISIBLE);
		else 
			tv_cancel.setVisibility(View.GONE);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();    
			}     
		});   
		setContentView(view);
	}
	/**
	 * Replaces the dismissing listener, so the new listener must call dismiss itself if the dialog
	 * should close after confirm.
	 */
	public void setConfirmClickListener(View.OnClickListener l){
		tv_sure.setOnClickListener(l);
	}
	
	public void setDialogMsg(String text){
		tv_msg.setText(text);
	}
	
	public void setCancelClickListener(View.OnClickListener l){
		tv_cancel.setOnClickListener(l);
	}
	
	public void setCancelText(String text){
		tv_cancel.setText(text);
	}
	
	public void setConfirmText(String text){
		tv_sure.setText(text);
	}
	
	public void setEditHint(String text){
		ed_text.setHint(text);
	}
}
