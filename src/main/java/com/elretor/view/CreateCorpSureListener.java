/*
 * Closes the given CreateCorpDialog on any click; installed as its confirm handler.
 */
package com.elretor.view;

import android.view.View;

class CreateCorpSureListener implements View.OnClickListener {
	final CreateCorpDialog dialog;

	CreateCorpSureListener(CreateCorpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
