/*
 * Button handler that closes the dialog, opens the system wireless settings screen and then
 * cancels the dialog. context must be an Activity, because it is cast before startActivity is
 * called.
 */
package com.elretor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

final class WirelessSettingsListener implements View.OnClickListener {
	final ConfirmCancelDialog dialog;
	final Context context;
	WirelessSettingsListener(ConfirmCancelDialog dialog, Context context){
		 this.dialog = dialog;
		 this.context = context;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		((Activity)context).startActivity(intent);
		dialog.cancel();
	}

}
