/*
 * Closes the given CreateCorpDialog on any click; the dialog installs it as its cancel handler.
 */
package com.elretor.view;

import android.view.View;

class CreateCorpCancelListener implements View.OnClickListener {
	final CreateCorpDialog dialog;

	CreateCorpCancelListener(CreateCorpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
