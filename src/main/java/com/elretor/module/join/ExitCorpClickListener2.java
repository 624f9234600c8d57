/*
 * Handles the exit-organization choice by reading the cached login and taking one of three paths.
 * Admins get an informational dialog only. Users without a password get a second confirm/cancel
 * dialog whose sure button runs ExitConfirmClickListener. Users with a password are sent to
 * ConfirmPwdActivity for a result under REQUEST_ADD_DOWN.
 */
package com.elretor.module.join;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.config.ConfirmPwdActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;

class ExitCorpClickListener2 implements View.OnClickListener {

	final ConfirmCancelDialog dialog;
	final ApplyInviteActivity activity;

	ExitCorpClickListener2(ApplyInviteActivity applyinviteactivity,
			ConfirmCancelDialog confirmcanceldialog) {
		activity = applyinviteactivity;
		dialog = confirmcanceldialog;
	}

	public void onClick(View view) {
		// Dismissed first on every path, including the admin one.
		dialog.dismiss();
		LoginCache user = LocalCacheHelper.getInstance().getLoginCache();
		boolean isAdmin = user.isAdmin();
		AppLog.logError(activity.TAG, "WHEN exit corp,isAdmin = " + isAdmin
				+ " hasPwd=" + user.isSecure());
		// Admin is checked before isSecure, so an admin with a password still sees only the error
		// message and never reaches the password screen.
		if (isAdmin) {
			ConfirmDialog confirmdialog = new ConfirmDialog(
					activity);
			confirmdialog.setMessage(activity
					.getResources().getString(R.string.exit_error_admin));
			confirmdialog.show();
		} else if (!user.isSecure()) {
			// The second argument is the cancel button's text. This branch reads resources from
			// the activity held in activityRef, while the other branches use the activity field.
			ConfirmCancelDialog confirmcanceldialog = new ConfirmCancelDialog(
					activity, ((Activity) activity.activityRef.get()).getResources()
							.getString(R.string.cancel));
			confirmcanceldialog.setMessage(((Activity) activity.activityRef.get())
					.getResources().getString(R.string.confirm_exit));
			confirmcanceldialog.setSureText(((Activity) activity.activityRef.get())
					.getResources().getString(R.string.ok));
			// Passing this lets the sure handler reach the same activity through its activity
			// field.
			confirmcanceldialog.setSureClickListener(new ExitConfirmClickListener(
					this, confirmcanceldialog));
			confirmcanceldialog.show();
		} else {
			// A password is set: confirm it before leaving the organization
			Intent intent = new Intent(activity, ConfirmPwdActivity.class);
			// tips embeds the name of the current corp, looked up by NetworkConstants.corpId.
			intent.putExtra("tips", activity
					.getResources()
					.getString(
							R.string.org_confirm_tip,
							IMOApp.getApp().getCorpManager()
									.getCorpNameById(NetworkConstants.corpId)));
			// tips2 embeds the selected record's name, so adapter.getSelectedItem() must be
			// non-null on this path.
			intent.putExtra("tips2", activity
					.getResources()
					.getString(R.string.org_confirm_tip2,
							activity.adapter.getSelectedItem().getName()));
			// The outcome comes back through the activity's onActivityResult with the
			// REQUEST_ADD_DOWN request code.
			activity.startActivityForResult(intent, activity.REQUEST_ADD_DOWN);
		}
	}

}
