/*
 * Dismisses the given EditConfirmDialog when its cancel view is clicked.
 */
package com.elretor.view;

import android.view.View;

class CancelDismissListener implements android.view.View.OnClickListener {

	final EditConfirmDialog dialog;

	CancelDismissListener(EditConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// This only dismisses; it sends no result to the caller.
		this.dialog.dismiss();
	}

}
