/*
 * A styled dialog built from one inflated layout with a title, a message, a single-line text input
 * and sure/cancel buttons. Each constructor calls initView, which finds the child views, adjusts
 * the cancel button and sets both buttons to dismiss the dialog. Callers then set texts, a hint, a
 * length limit or their own button listeners, and read the input back with getInputText. Any
 * listener set later replaces the default dismiss, so it must dismiss the dialog itself if the
 * dialog should close.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;

public class EditConfirmDialog extends Dialog {

	private TextView sureView;

	private TextView cancelView;

	private TextView titleView;
	private TextView messageView; // 内容文字

	private EditText inputEdit;

	private boolean cancelVisible = true;

	private String cancelText;


	public EditConfirmDialog(Context context) {
		// Neither constructor shows the dialog; the caller still has to call show().
		super(context,R.style.loadingDialogStyle);
		initView(context);
	}

	public EditConfirmDialog(Context context,String cancel) {
		super(context,R.style.loadingDialogStyle);
		// cancelText has to be set before initView, because initView reads it when it sets up the
		// cancel button.
		this.cancelText = cancel;
		initView(context);
	}


	/**
	 * 设置标题
	 */
	public void setTitleText(String title){
		titleView.setText(title);
		if(titleView.getVisibility() != View.VISIBLE){
			titleView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 *获取输入内容
	 */
	public String getInputText(){
		return inputEdit.getText().toString();
	}

	private void initView(Context context){

		LayoutInflater inflater = getLayoutInflater();
		// The layout is inflated without a parent and then becomes the dialog's content through
		// setContentView at the end of initView.
		View layout = inflater.inflate(R.layout.edit_confirm_cancle_dialog,null);
		sureView = (TextView) layout.findViewById(R.id.tv_sure);
		cancelView = (TextView) layout.findViewById(R.id.tv_cancel);
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		inputEdit = (EditText) layout.findViewById(R.id.ed_text);

		// The cancel button's text and black colour change only when cancelText equals the one
		// literal compared here; any other value leaves the layout's text. setCancelText can
		// change the text later.
		if(!TextUtils.isEmpty(cancelText)){
			if(cancelText.equals("否")){
				cancelView.setText(cancelText);
				cancelView.setTextColor(Color.BLACK);
			}
		}

		// cancelVisible is only set by its initializer to true, so the cancel button is always
		// made visible here.
		if(cancelVisible){
			cancelView.setVisibility(View.VISIBLE);
		}else{
			cancelView.setVisibility(View.GONE);
		}
		messageView = (TextView) layout.findViewById(R.id.tv_msg);

		// These defaults only dismiss; setSureListener and setCancelListener replace them.
		sureView.setOnClickListener(new SureDismissListener(this));
		cancelView.setOnClickListener(new CancelDismissListener(this));
		setContentView(layout);
	}


	public void setSureListener(View.OnClickListener listener){
		// The new listener replaces SureDismissListener, so the dialog stays open unless the
		// listener dismisses it.
		sureView.setOnClickListener(listener);
	}

	public void setMessage(String message){
		messageView.setText(message);
	}

	public void setCancelListener(View.OnClickListener listener){
		cancelView.setOnClickListener(listener);
	}

	public void setCancelText(String text){
		cancelView.setText(text);
	}

	public void setSureText(String text){
		sureView.setText(text);
	}


	/**
	 * 设置输入框提示
	 */
	public void setHint(String hint){

		inputEdit.setHint(hint);
	}

	public void setMaxLength(int max){
		// setFilters replaces every filter on the field with this single length limit; for
		// example, max 20 stops input after 20 characters.
		inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max)});
	}

	public EditText getInputEdit(){
		return inputEdit;
	}




	// names used by the chat screens
	public void setConfirmText(String text){
		// Same as setSureText.
		setSureText(text);
	}

	/** The "ignore" (cancel) button's text. */
	public void setIgnoreText(String text){
		setCancelText(text);
	}

	public void setConfirmListener(View.OnClickListener listener){
		setSureListener(listener);
	}
}
