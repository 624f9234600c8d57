/*
 * Closes the given ConfirmCancelDialog on any click; the dialog installs it as the default confirm
 * handler.
 */
package com.elretor.view;

import android.view.View;

class ConfirmCancelSureListener implements View.OnClickListener {
  final ConfirmCancelDialog dialog;
  
  ConfirmCancelSureListener( ConfirmCancelDialog dialog )
  {
    this.dialog = dialog;
  }
  
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
