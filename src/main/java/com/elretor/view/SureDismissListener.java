/*
 * Dismisses the given EditConfirmDialog when its sure view is clicked.
 */
package com.elretor.view;

import android.view.View;

class SureDismissListener implements android.view.View.OnClickListener {

	final EditConfirmDialog dialog;

	SureDismissListener(EditConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// This only dismisses; it sends no result to the caller.
		this.dialog.dismiss();
	}

}
