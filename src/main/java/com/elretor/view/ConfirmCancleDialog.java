/*
 * Builds a confirm/cancel dialog from a layout, with a message line, a confirm button and an
 * optional cancel button. Constructors set the cancel options before init inflates the views. Both
 * buttons dismiss the dialog until the set*ClickListener methods replace those listeners.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretor.R;

public class ConfirmCancleDialog extends Dialog {

	private TextView tv_sure,tv_msg,tv_cancel;
	private boolean needCancelTxt = true;
	private String cancelStr;
	
	public ConfirmCancleDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		init(context);
	}

	private ConfirmCancleDialog(Context context, int theme) {
		super(context, theme);
		init(context);		
	}
	public ConfirmCancleDialog(Context context,String strHint) {
		super(context, R.style.loadingDialogStyle);
		// Must be stored before init runs, because init reads it to decide the cancel label.
		this.cancelStr = strHint;
		init(context);		
	}
	public ConfirmCancleDialog(Context context,boolean need) {
		super(context, R.style.loadingDialogStyle);
		this.needCancelTxt = need;
		init(context);		
	}
	private void init(Context context){
		View view = getLayoutInflater().inflate(R.layout.view_confirm_cancle_dialog,null);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// The label and black text apply only when the hint equals the one compared string; any
		// other hint, including null, keeps the layout's cancel label.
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
	 * Replaces the default dismissing listener, so a confirm click leaves the dialog open unless
	 * the given listener dismisses it.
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
}
