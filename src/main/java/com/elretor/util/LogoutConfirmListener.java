/*
 * Confirm handler that closes the dialog, passes the app's current activity to AppUtils.goToHome,
 * and then calls exitApp on the application instance, in that order.
 */
package com.elretor.util;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmCancelDialog;

final class LogoutConfirmListener implements View.OnClickListener{    
    final ConfirmCancelDialog dialog;
    
    LogoutConfirmListener(ConfirmCancelDialog dialog){
    	 this.dialog = dialog;
    }
	@Override
	public void onClick(View v) {
		 
		dialog.dismiss();
		
		AppUtils.goToHome(IMOApp.getInstance().getCurrentActivity());
		IMOApp.getInstance().exitApp();
	}

}
