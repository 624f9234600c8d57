/*
 * Shared base for the selection validators: subclasses store failure text in sErrMsg, callers read
 * it with getErrorMsg, and showErrMsg displays text as a short Toast.
 */
package com.elretor.module.selectperson.validate;

import android.widget.Toast;

import com.elretor.global.IMOApp;

public abstract class AbstractValidator implements IValidate {
	protected String sErrMsg = "";

	protected void clrErrMsg() {
		sErrMsg = "";
	}

	/* (non-Javadoc)
	 * @see com.elretor.module.selectperson.validate.IValidate#getErrorMsg()
	 */
	@Override
	public String getErrorMsg() {
		return sErrMsg;
	}

	/* (non-Javadoc)
	 * @see com.elretor.module.selectperson.validate.IValidate#showErrMsg(java.lang.String)
	 */
	@Override
	public void showErrMsg(String sErrMsg) {
		// Shows the argument, which shadows the field, so pass getErrorMsg() to display the last
		// failure.
		Toast.makeText(IMOApp.getApp(), sErrMsg, Toast.LENGTH_SHORT).show();
	}

}
