/*
 * Shared base for validators that keeps the last result message, starting empty, and shows any
 * given text as a short toast.
 */
package com.elretor.module.selectperson.validator;

import android.widget.Toast;

import com.elretor.global.IMOApp;

public abstract class AbstractSelectValidator implements SelectValidator{
	
	protected String message = "";
	
	protected void clearMessage(){
		this.message = "";
	}
	@Override
	public String getMessage() {
		return message;
	}
	
	@Override
	public void showMessage(String message){
		Toast.makeText(IMOApp.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
}
