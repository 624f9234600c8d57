/*
 * Sure-button handler of the exit confirmation dialog built by ExitCorpClickListener2. It
 * dismisses that dialog, then calls refreshListUi and resetCorpAndRefresh on the invite activity,
 * in that order.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class ExitConfirmClickListener implements View.OnClickListener {

	final ExitCorpClickListener2 parent;
	final ConfirmCancelDialog dialog;

	ExitConfirmClickListener(ExitCorpClickListener2 exitcorpclicklistener2,
			ConfirmCancelDialog confirmcanceldialog) {

		parent = exitcorpclicklistener2;
		dialog = confirmcanceldialog;

	}

	public void onClick(View view) {
		dialog.dismiss();
		parent.activity.refreshListUi();
		parent.activity.resetCorpAndRefresh();
	}

}
