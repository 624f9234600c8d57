/*
 * Closes the given ConfirmCancelDialog on any click; the dialog installs it as the default cancel
 * handler.
 */
package com.elretor.view;

import android.view.View;

class ConfirmCancelCancelListener implements View.OnClickListener {
  final ConfirmCancelDialog dialog;
  
  ConfirmCancelCancelListener( ConfirmCancelDialog dialog )
  {
    this.dialog = dialog;
  }
  
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
